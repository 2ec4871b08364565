package com.dorverix.app.ui.fragment

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.dorverix.app.ui.activity.CallPhone

/**
 * Helpers SearchKeYuanFm calls: the enabled check of its export button, the contacts permission
 * check, the SMS input dialog and the call of a lead.
 */
internal val View.click: Boolean
    get() = isEnabled

// 验证通讯录权限：结果为 true 表示已授权
internal fun Context.yanTongXun(result: (Boolean) -> Unit) {
    (this as BaseUI).requestPermission(
        arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
        object : PermissionHandler() {
            override fun onGranted() = result(true)

            override fun onDenied() = result(false)

            override fun onNeverAsk(): Boolean {
                result(false)
                return true
            }
        })
}

// 输入短信内容后打开短信应用发给该号码
internal fun addInputMessageDialog(fragment: SearchKeYuanFm, phone: String) {
    val editText = EditText(fragment.requireContext())
    AlertDialog.Builder(fragment.requireContext())
        .setTitle("发短信")
        .setView(editText)
        .setPositiveButton("发送") { _, _ ->
            fragment.sendSmsWithBody(fragment.requireContext(), phone, editText.text.toString())
        }
        .setNegativeButton("取消", null)
        .show()
}

internal fun SearchKeYuanFm.calling(phone: String) {
    CallPhone.callPhone(requireContext(), phone, "客源查询", 0)
}
