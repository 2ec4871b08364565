/*
 * Collects one line of text in a centered, cancelable dialog. The post button checks the field: if
 * it is empty, the post button shows the field's hint as a toast and keeps the dialog open;
 * otherwise it passes the text to onClick and dismisses. The cancel button dismisses without
 * calling onClick.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.dorverix.app.R

class TransactionValueDialog(
    val context: BaseUI,
    val onClick: (content: String) -> Unit
) :
    Dialog(context, R.style.dialogBase) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_transaction_value, null)

    init {
        @Suppress("DEPRECATION")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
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
            // The `!= false` test is true when the text is null or empty. Whitespace is not
            // trimmed, so a single space passes the check and reaches onClick.
            if (findViewById<EditText>(R.id.et).text?.isEmpty() != false){
                context.showToast("${findViewById<EditText>(R.id.et).hint}")
                // Returning from the label skips both onClick and dismiss, so the user can correct
                // the input.
                return@setMultipleClick
            }
            onClick("${findViewById<EditText>(R.id.et).text}")
            dismiss()
        }
        // A plain listener is used here, and closing through this button never reports a value.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }
}
