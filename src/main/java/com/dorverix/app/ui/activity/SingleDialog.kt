/*
 * Wraps an AlertDialog with one action button and a cancel button.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * 单项操作对话框：标题下只有一个操作按钮（如“呼叫”）和取消
 */
class SingleDialog(private val activity: Activity) {
    fun show(title: String?, message: String, onClick: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(message) { _, _ -> onClick() }
            .setNegativeButton("取消", null)
            .show()
    }
}
