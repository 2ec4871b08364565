/*
 * Handles the collect button. An empty search box only shows a toast; otherwise the button's
 * selected state decides between two paths: starting a collection with the search text, or asking
 * through a cached dialog whether to stop the running one.
 */
package com.dorverix.app.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.dialog.MessageDialog
import com.base.library.showToast
import com.dorverix.app.R
import kotlin.jvm.functions.Function1

internal class CollectButtonClick(val fragment: JingZhunKeYuanFm) :
        Function1<View, Unit> {

    override fun invoke(it: View) {
        val et: EditText = fragment.view!!.findViewById(R.id.etSearch)
        // This is true when the text is null as well as when it is empty.
        if (et.text?.isEmpty() != false) {
            fragment.hostUI!!.showToast("请输入内容")
            return
        }
        val btn: TextView = fragment.view!!.findViewById(R.id.btnCaiJI)
        if (btn.isSelected) {
            // The dialog is built once and reused; its confirm action is StopCollectingClick and
            // its cancel action does nothing.
            if (fragment.finshDialog == null) {
                fragment.finshDialog = MessageDialog(fragment.hostUI!! as Activity,
                        fragment.view!!.findViewById<TextView>(R.id.tvTip)).apply {
                    setDialogTitle("停止采集确认")
                    setMessage("号码采集未完成，确认要停止吗")
                    setConfirmClick(StopCollectingClick(this@CollectButtonClick))
                    setCancelClick(KeepCollectingClick)
                }
            }
            fragment.finshDialog!!.apply {
                show()
                setConfirmText("结束采集")
                setCancelText("继续采集")
            }
        } else {
            btn.isSelected = true
            fragment.loadData(fragment.view!!.findViewById<EditText>(R.id.etSearch).text.toString())
        }
    }
}
