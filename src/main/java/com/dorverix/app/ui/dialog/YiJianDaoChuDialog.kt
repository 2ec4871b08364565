/*
 * Bottom sheet offering one-tap export actions, where each option only passes a code ("1", "2" or
 * "3") to onClick and closes. The caller receives the code and carries out the export. One option
 * is shown only when a stored preference enables it.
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
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.R

/**
 * 一键导出对话框
 */
class YiJianDaoChuDialog(val context: BaseUI, val onClick: (String) -> Unit) :
        Dialog(context, R.style.dialog_bottom) {

    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_yijiandaochu, null)

    init {
        val window = window
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT//宽度占屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM   //设置位置
            window!!.attributes = lp
        }
        // Unlike the share sheets, taps outside the sheet and the back key do not close it, so it
        // closes only through an option or the cancel button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)

        //一键导出所有名片到手机通讯录
        val btnTongXunLu = findViewById<TextView>(R.id.btnTongXunLu)
        btnTongXunLu.setMultipleClick {
            // onClick runs before dismiss, so the caller's handling starts while the sheet is
            // still on screen.
            onClick("1")
            dismiss()
        }

        //一键导出所有名片到Excel
        val btnBiaoGe = findViewById<TextView>(R.id.btnBiaoGe)
        btnBiaoGe.setMultipleClick {
            onClick("2")
            dismiss()
        }


        //一键下载客户短信到手机
        val showCusSms = PreferenceUtils.getPrefString(context, "ShowCusSms", "0")
        val btnDownload = findViewById<TextView>(R.id.btnDownload)
        // The download option appears only when the stored ShowCusSms value is something other
        // than "0", and a missing preference defaults to "0", which hides it.
        btnDownload.visibility = if (showCusSms == "0") View.GONE else View.VISIBLE
        btnDownload.setMultipleClick {
            onClick("3")
            dismiss()
        }


        // Cancel closes the sheet without calling onClick, so the caller receives no code.
        val btnCancel: TextView = findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dismiss()
        }
    }
}
