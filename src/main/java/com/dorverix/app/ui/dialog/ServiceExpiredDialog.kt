/*
 * Shows a centered, cancelable notice with a single action. That action closes the notice and
 * opens QiYeFuWuUI. Outside taps and back presses dismiss it without navigating anywhere.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.dorverix.app.R
import com.dorverix.app.ui.activity.QiYeFuWuUI

class ServiceExpiredDialog(val context: BaseUI) :
    Dialog(context, R.style.dialogBase) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_service_expired, null)

    init {
        @Suppress("DEPRECATION")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Padding the decor view by 27.5 dp on each side leaves margins beside the MATCH_PARENT
        // width set below.
        window?.decorView?.setPadding(DisplayUtil.dp2px(27.5f), 0, DisplayUtil.dp2px(27.5f), 0)
        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)
        findViewById<TextView>(R.id.btnPost).setMultipleClick {
            // The dialog is dismissed first and then the screen is started with the same BaseUI
            // context that owns the dialog.
            dismiss()
            QiYeFuWuUI.start(context)
        }
    }

}
