/*
 * Shows a top-anchored, horizontally inset popup with four tabs. Tapping a tab marks only that tab
 * selected, passes its fixed label to onClick and closes the dialog.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.dorverix.app.R

class KeyuanSaiXuanDialog(
    @get:JvmName("getContext_2") val context: BaseUI,
    val onClick: (String) -> Unit,
) : Dialog(context as Context, R.style.dialogBase) {

    val view: View = LayoutInflater.from(context as Context).inflate(R.layout.dialog_kygl_saixuan, null)

    init {
        // requestWindowFeature has to run before setContentView; calling it afterwards makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With MATCH_PARENT width, this padding leaves the content 190dp narrower than the screen
        // and 60dp below its top edge.
        window?.decorView?.setPadding(DisplayUtil.dp2px(95f), DisplayUtil.dp2px(60f), DisplayUtil.dp2px(95f), 0)

        val lp = window?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.TOP
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)

        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            tabClick(findViewById<TextView>(R.id.ivPhone),"全部客户")
        }
        findViewById<TextView>(R.id.btn2).setOnClickListener {
            tabClick(findViewById<TextView>(R.id.btn2),"独占客户")
        }
        findViewById<TextView>(R.id.btn3).setOnClickListener {
            tabClick(findViewById<TextView>(R.id.btn3),"成单客户")
        }
        findViewById<TextView>(R.id.btn4).setOnClickListener {
            tabClick(findViewById<TextView>(R.id.btn4),"共享客户")
        }
    }

    /**
     * Clears all four tabs before selecting tv, so exactly one stays selected. The label goes out
     * unchanged, so tapping btn3 calls onClick("成单客户").
     */
    fun tabClick(tv:TextView, aa:String){
        findViewById<TextView>(R.id.ivPhone).isSelected = false
        findViewById<TextView>(R.id.btn2).isSelected = false
        findViewById<TextView>(R.id.btn3).isSelected = false
        findViewById<TextView>(R.id.btn4).isSelected = false
        tv.isSelected = true
        onClick.invoke(aa)
        dismiss()
    }
}
