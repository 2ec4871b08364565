/*
 * Shows a centered consent dialog that the user can leave only through its two buttons. Each
 * button calls onClick with a code ("1" for cancel, "2" for confirm) and then dismisses. setTvMsg
 * must be called after construction to fill the message, and it returns the dialog so a caller can
 * chain show().
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.library.expansion.setClickText
import com.base.library.ui.BaseUI
import com.base.library.ui.WebUI
import com.library.imagepicker.utils.Utils
import com.dorverix.app.R

class PrivacyPolicyDialog(val context: BaseUI, val onClick: (String) -> Unit) :
    Dialog(context, R.style.dialogBase) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null)

    init {
        // The no-title feature must be requested before setContentView below, because Android
        // refuses feature requests once content has been added.
        @Suppress("DEPRECATION")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // Integer division runs first. If the second value from getScreenSize is 1920, then
            // 1920 / 16 = 120, and 120 × 7 = 840 pixels, about seven sixteenths of that size.
            lp.height = Utils.getScreenSize(context)[1] / 16 * 7
            lp.gravity = Gravity.CENTER
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
        findViewById<TextView>(R.id.btnCance).setOnClickListener {
            onClick("1")
            dismiss()
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            onClick("2")
            dismiss()
        }
    }

    fun setTvMsg(): PrivacyPolicyDialog {

        findViewById<TextView>(R.id.tvMsg).text = "您可通过阅读完整的《示例用户协议》和《隐私政策》来了解详细信息。"
        // setClickText receives the text just assigned, tints the two bracketed titles with
        // colorAccent, and passes the tapped title to the lambda.
        findViewById<TextView>(R.id.tvMsg).setClickText(
            ContextCompat.getColor(context, R.color.colorAccent),
            findViewById<TextView>(
                R.id.tvMsg
            ).text.toString(),
            "《示例用户协议》",
            "《隐私政策》"
        ) {
            when {
                // The titles contain no regex metacharacters, so matches works as an exact
                // comparison. Any other value falls through the when and does nothing.
                it.matches("《示例用户协议》".toRegex()) -> WebUI.start(
                    context, "账号使用协议", "https://app.example/htmls/article/info/001002001.html"
                )
                it.matches("《隐私政策》".toRegex()) -> WebUI.start(
                    context, "隐私政策", "https://app.example/htmls/article/info/001002004.html"
                )
            }
        }

        return this
    }
}
