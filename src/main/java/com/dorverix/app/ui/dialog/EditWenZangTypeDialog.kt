/*
 * Bottom sheet offering two choices that reports the picked one to the caller as a code and
 * closes. ivPhone sends "0" and btn2 sends "1", each calling onClick before dismiss. Back or an
 * outside tap closes without calling onClick.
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

class EditWenZangTypeDialog(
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
        view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_wenzang_type, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero padding lets the full-width sheet reach both side edges and the bottom.
        window?.decorView?.setPadding(
            0,
            0,
            0,
            0
        );
        //设置窗口属性
        var lp: WindowManager.LayoutParams? = null
        // With no window, attributes is null and the size and gravity stay as the style sets them.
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


        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            onClick("0")
            dismiss()
        }

        findViewById<TextView>(R.id.btn2).setOnClickListener {
            onClick("1")
            dismiss()
        }
    }
}
