/*
 * Shows a dialog pinned to the screen bottom that offers to dial one number. The number row opens
 * the system dialer with the number filled in (ACTION_DIAL does not place the call), then runs
 * onClick and dismisses. The cancel row, Back or an outside tap only dismiss.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.dorverix.app.R

class CallPhoneDialog(
    context: BaseUI,
    val phone: String,
    val onClick: () -> Unit
) :
    Dialog(
        context,
        R.style.dialog_bottom
    ) {
    /**
     * Typed as BaseUI so the dial intent can be started from it; its JVM getter is named
     * getContext_2.
     */
    @get:JvmName("getContext_2")
    val baseUI : BaseUI = context
    val view: View

    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_call_phone, null)
        // Called before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With width MATCH_PARENT below, 15dp side and bottom padding leaves the sheet inset from
        // the screen edges.
        window?.decorView?.setPadding(
            DisplayUtil.dp2px(15f),
            0,
            DisplayUtil.dp2px(15f),
            DisplayUtil.dp2px(15f)
        );
        //设置窗口属性
        var lp: WindowManager.LayoutParams? = null
        lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }

        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)

        findViewById<TextView>(R.id.tvPhone).run {
            text = "呼叫  $phone"
            setMultipleClick {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:${phone}")
                intent.data = data
                baseUI.startActivity(intent)
                onClick()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }
}
