/*
 * Flips a lead row's checked flag and redraws the list.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import android.widget.TextView
import com.dorverix.app.R
import com.dorverix.app.bean.QuerySourcesList

/**
 * 选择客源
 */
private class LeadCheckToggleClick(private val adapter: SearchKeYuanFm.Adapter, private val bean: QuerySourcesList) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        // Checking is ignored while btnPiLiangDaoChu is visible, which is also the state in which
        // export adds all rows rather than only the checked ones.
        if (adapter.fragment.view!!.findViewById<TextView>(R.id.btnPiLiangDaoChu)
                .visibility == View.VISIBLE
        )
            return
        bean.isCheck = !bean.isCheck
        adapter.notifyDataSetChanged()
    }
}
