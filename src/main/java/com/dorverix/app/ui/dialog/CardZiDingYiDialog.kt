/*
 * Bottom sheet that turns one of four image buttons into a choice code for the caller. Each choice
 * button passes its string, "0" to "3", to onClick and then dismisses. The close button, Back and
 * an outside tap dismiss without calling onClick, so the caller gets nothing on cancel.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.dorverix.app.R

class CardZiDingYiDialog(
    context: BaseUI,
    val onClick: (String) -> Unit
) :
    Dialog(
        context,
        R.style.dialog_bottom
    ) {
    @get:JvmName("getContext_2")
    val baseUI : BaseUI = context
    val view: View

    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_card_zidingyi, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero padding lets the full-width sheet touch both side edges and the bottom edge.
        window?.decorView?.setPadding(
            0,
            0,
            0,
            0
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

        findViewById<ImageView>(R.id.btnCance).setMultipleClick {
            dismiss()
        }

        // Codes follow button order: ivPhone "0", btn2 "1", btn3 "2", btn4 "3"; onClick runs
        // before dismiss.
        findViewById<ImageView>(R.id.ivPhone).setMultipleClick {
            onClick("0")
            dismiss()
        }

        findViewById<ImageView>(R.id.btn2).setMultipleClick {
            onClick("1")
            dismiss()
        }

        findViewById<ImageView>(R.id.btn3).setMultipleClick {
            onClick("2")
            dismiss()
        }

        findViewById<ImageView>(R.id.btn4).setMultipleClick {
            onClick("3")
            dismiss()
        }
    }
}
