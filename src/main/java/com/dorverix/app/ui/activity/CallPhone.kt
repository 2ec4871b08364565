/*
 * Opens the system dialer with the number filled in. Both overloads go to the same dial step.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 拨打电话：打开拨号盘并填入号码。录音目录、名称、记录 id 等参数随呼叫一起传入，拨号本身只用号码。
 */
object CallPhone {
    fun callPhone(context: Context, phone: String, dir: String, name: String, type: Int) {
        dial(context, phone)
    }

    fun callPhone(
        context: Context, phone: String, dir: String, type: Int, recordId: String = "",
        callFlag: Int = 0, from: String = "", extra: String = ""
    ) {
        dial(context, phone)
    }

    private fun dial(context: Context, phone: String) {
        // ACTION_DIAL only shows the number in the dialer and places no call, so it needs no call
        // permission.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
