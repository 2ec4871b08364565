/*
 * Flips a row's checked flag on tap and refreshes the selected-count label.
 */
package com.dorverix.app.ui.activity

import android.view.View
import android.widget.TextView
import com.dorverix.app.R
import com.dorverix.app.bean.QuerySourcesResult

internal class ToggleCheckClick(
    private val adapter: RecordDetailsUI.Adapter,
    private val bean: QuerySourcesResult
) : (View) -> Unit {
    override fun invoke(it: View) {
        val btnDaiCaiJi = adapter.activity.findViewById< TextView>(R.id.btnPiLiangDaoChu)
        // Taps are ignored while btnPiLiangDaoChu is visible; in that state
        // ContactPermissionHandler adds all rows instead.
        if (btnDaiCaiJi.visibility == View.VISIBLE) {
            return
        }
        bean.isCheck = !bean.isCheck
        adapter.notifyDataSetChanged()
        val tvNum = adapter.activity.findViewById< TextView>(R.id.tvNum);
        // Recounts all rows each time, so the label shows 0 when getDatas returns null.
        tvNum.text="已选"+(adapter.getDatas()?.count { d -> d.isCheck } ?: 0)
    }
}
