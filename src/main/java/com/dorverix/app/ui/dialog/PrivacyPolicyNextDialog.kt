/*
 * Same consent flow as the other privacy dialog, but the window's height follows its own layout
 * instead of a fixed share of the screen. The init block installs the content view, so the buttons
 * and tvMsg can be looked up right away, and setTvMsg returns the dialog for chaining.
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
import com.dorverix.app.R

class PrivacyPolicyNextDialog(val context: BaseUI, val onClick: (String) -> Unit) :
    Dialog(context, R.style.dialogBase) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy_next, null)

    init {
        @Suppress("DEPRECATION")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // WRAP_CONTENT lets the length of the layout's text decide the dialog height.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            // window cannot be null here, because lp was read through it.
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(false)
        // Both cancel flags are false, so back presses and outside taps are ignored. A close made
        // by the user therefore always reports "1" or "2" to onClick first.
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

    fun setTvMsg(): PrivacyPolicyNextDialog {

        // The text is set before setClickText because that call receives this same string and
        // searches it for the two titles.
        findViewById<TextView>(R.id.tvMsg).text = "您可通过阅读完整的《示例用户协议》和《隐私政策》来了解详细信息。"
        findViewById<TextView>(R.id.tvMsg).setClickText(
            ContextCompat.getColor(context, R.color.colorAccent),
            findViewById<TextView>(
                R.id.tvMsg
            ).text.toString(),
            "《示例用户协议》",
            "《隐私政策》"
        ) {
            when {
                it.matches("《示例用户协议》".toRegex()) -> WebUI.start(
                    context, "账号使用协议", "https://app.example/htmls/article/info/001002001.html"
                )
                // A tap on the second title opens WebUI with its own title, while the first branch
                // opens the user-agreement page.
                it.matches("《隐私政策》".toRegex()) -> WebUI.start(
                    context, "隐私政策", "https://app.example/htmls/article/info/001002004.html"
                )
            }
        }

        return this
    }
}
