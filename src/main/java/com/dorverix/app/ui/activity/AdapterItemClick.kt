/*
 * Handles a click on one CustomerDetailsUI menu row using its MeumBean: the bean's phone field is
 * either copied with a toast or passed to a call dialog.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.base.library.copyText
import com.base.library.showToast
import com.dorverix.app.ui.dialog.CallPhoneDialog

/**
 * 客户详情菜单项点击: 复制企业、邮箱、微信号, 或弹出拨打电话对话框。
 */
class AdapterItemClick(
    private val ui: CustomerDetailsUI,
    private val bean: CustomerDetailsUI.MeumBean,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Names must match exactly; a name outside these four branches makes the click do nothing,
        // and the call dialog is given an empty callback.
        when (bean.name) {
            "企业" -> {
                ui.copyText(bean.phone, false)
                ui.showToast("企业复制成功")
            }
            "邮箱" -> {
                ui.copyText(bean.phone, false)
                ui.showToast("邮箱复制成功")
            }
            "拨打电话" ->//拨打电话
                CallPhoneDialog(ui, "${bean.phone}") {}.show()
            "添加微信" ->//添加微信
            {
                ui.copyText(bean.phone, false)
                ui.showToast("微信号复制成功")
            }
        }
    }
}
