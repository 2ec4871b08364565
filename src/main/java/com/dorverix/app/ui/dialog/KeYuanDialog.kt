/*
 * A full-width bottom sheet whose action buttons each pass a fixed string code to onClick and then
 * dismiss: ivPhone passes "1", btn2 "2", btn3 "3" and btnDel "4". btnCancel only dismisses and
 * never calls onClick. When hasPhone is false, btn2 and btn3 are hidden, so only "1" and "4" can
 * be chosen. setReceiveHandle changes only the labels of btn2 and btn3, based on a call state and
 * a follow state, where 0 picks the first wording. Because it works on views that already exist,
 * callers can use it before or after show.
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

class KeYuanDialog(
    context: BaseUI, val hasPhone: Boolean = true, val onClick: (String) -> Unit
) : Dialog(context, R.style.dialog_bottom) {
    // Dialog.getContext() is final, so the host is exposed under its own getter name
    @get:JvmName("getContext_2")
    val baseUi: BaseUI = context
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_keyuan, null)

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero padding removes the theme's decor padding, so the sheet reaches both screen edges.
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


        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            onClick.invoke("1")
            dismiss()
        }
        findViewById<TextView>(R.id.btn2).setMultipleClick {
            onClick.invoke("2")
            dismiss()
        }
        findViewById<TextView>(R.id.btn3).setMultipleClick {
            onClick.invoke("3")
            dismiss()
        }
        findViewById<TextView>(R.id.btnDel).setMultipleClick {
            onClick.invoke("4")
            dismiss()
        }

        // Cancel uses a plain click listener and does not call onClick.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // This line and the next use the same condition written two ways. Both buttons are visible
        // only when hasPhone is true.
        findViewById<TextView>(R.id.btn2).visibility = if (hasPhone) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.btn3).visibility = if (!hasPhone) View.GONE else View.VISIBLE
    }

    //设置接听处理
    fun setReceiveHandle(followState: Int, callState: Int) {
        //0显示等会再打 其他显示撤销等会再打
        findViewById<TextView>(R.id.btn2).text = if (callState == 0) "等会再打" else "撤销等会再打"
        //0显示无意向 其他显示撤销无意向
        findViewById<TextView>(R.id.btn3).text = if (followState == 0) "无意向" else "撤销无意向"
    }
}
