/*
 * A full-width, wrap-content bottom sheet with a single action: btnDel calls the caller's onClick
 * with no arguments and then dismisses. btnCancel only dismisses and does not call back. The
 * window, content view and listeners are all set up in the constructor, so a caller only needs to
 * call show(). Tapping outside the sheet or pressing back also closes it without calling onClick.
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

class KeYuanTitleDialog(
    context: BaseUI, val onClick: () -> Unit
) : Dialog(context, R.style.dialog_bottom) {
    // Dialog.getContext() is final, so the host is exposed under its own getter name
    @get:JvmName("getContext_2")
    val baseUi: BaseUI = context
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_keyuan_title, null)

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero padding removes the theme's decor padding, so the sheet spans the full width.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }

        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        this.setContentView(view)

        findViewById<TextView>(R.id.btnDel).setMultipleClick {
            onClick.invoke()
            dismiss()
        }

        // Cancel uses a plain click listener, unlike the action button, and never calls onClick.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

}
