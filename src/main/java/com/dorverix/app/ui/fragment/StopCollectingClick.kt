/*
 * Confirm action of the stop-collecting dialog. It returns the collect button to its unselected
 * look, hides the tip, cancels and clears the fragment's timer, then calls upData.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import android.widget.TextView
import com.dorverix.app.R

internal class StopCollectingClick(val owner: CollectButtonClick) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        val btn: TextView = owner.fragment.view!!.findViewById(R.id.btnCaiJI)
        btn.isSelected = false
        btn.text = "开始采集"
        val tvTip: TextView = owner.fragment.view!!.findViewById(R.id.tvTip)
        tvTip.visibility = View.GONE
        btn.setBackgroundResource(R.drawable.shape_108bff_radius5)
        owner.fragment.timer?.cancel()
        owner.fragment.timer = null
        owner.fragment.upData()
    }
}
