/*
 * Shows a full-width bottom sheet with one action and a cancel button. Tapping tvPhone runs the
 * onClick callback and then dismisses. btnCancel, a tap outside or the back key only dismisses the
 * dialog.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.dorverix.app.R

class KyglMoreDialog(
    val context: BaseUI,
    val onClick: () -> Unit
) : Dialog(context, R.style.dialog_bottom) {

    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_kygl_more, null)

    init {
        // The title feature is requested before setContentView below, since window features must
        // be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)

        // The callback is invoked first and dismiss follows, so the sheet closes after the action
        // runs.
        findViewById<TextView>(R.id.tvPhone).setMultipleClick {
            onClick.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }
}
