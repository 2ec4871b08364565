/*
 * Shows a bottom-anchored, full-width panel 550 dp tall. The user can close it with the close
 * button, a back press or an outside tap. show(msg) fills tvMsg just before displaying the panel,
 * so each call can show a different text.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.dorverix.app.R
import q.rorbin.badgeview.DisplayUtil

class QiYeJieSaoDialog(val context: BaseUI) :
    Dialog(context, R.style.dialog_bottom) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qiyejiesao, null)

    init {
        @Suppress("DEPRECATION")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // dp2px turns the fixed 550 dp into pixels for the current screen density.
            lp.height = DisplayUtil.dp2px(context,550f)
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)
        // setMultipleClick is used in place of a plain listener on the close button. Its handler
        // only dismisses the panel.
        findViewById<ImageView>(R.id.btnCance).setMultipleClick{
            dismiss()
        }
    }

    fun show(msg:String){
        // The text is replaced before show(), so the panel never appears with stale content.
        findViewById<TextView>(R.id.tvMsg).text = msg
        show()
    }
}
