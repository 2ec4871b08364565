/*
 * Handles the three export choices for RecordDetailsUI's adapter rows. Choice "1" asks for storage
 * and contacts permissions and passes on to ContactPermissionHandler. Choice "2" asks for storage
 * and, once granted, exports name/phone pairs to Excel for WeChat. Choice "3" opens SendMsgUI with
 * the selected numbers.
 */
package com.dorverix.app.ui.activity

import android.Manifest
import android.view.View
import com.base.library.bean.DemoBean
import com.base.library.permission.PermissionHandler
import com.base.library.toStr
import com.dorverix.app.ui.fragment.exportExcelToWeChat
import kotlinx.android.synthetic.main.ui_record_details.*

/**
 * RecordDetailsUI 一键导出对话框的选择："1" 导出到通讯录，"2" 导出 Excel 并发到微信，"3" 群发短信。
 * 批量按钮可见时处理全部条目，否则只处理勾选的条目。
 */
class PermissionRequestListener(val owner: RecordDetailsUI.Adapter) : (String) -> Unit {

    // Recomputed on every access. For example, 5 rows with 2 checked give 2 while the batch button
    // is hidden, and 5 while it shows. Null data gives an empty list.
    private val rows
        get() = owner.getDatas()?.filter { owner.activity.btnPiLiangDaoChu.visibility == View.VISIBLE || it.isCheck }
            ?: listOf()

    override fun invoke(p1: String) {
        val activity = owner.activity
        when (p1) {
            "1" -> activity.requestPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                ), ContactPermissionHandler(this)
            )
            "2" -> activity.requestPermission(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionHandler() {
                    // A null name or phone becomes "" so that every row still makes a DemoBean.
                    override fun onGranted() = exportExcelToWeChat(activity, rows.map { DemoBean(it.name ?: "", it.phone ?: "") },
                        activity::upData, activity::inputStreamToByte)

                    override fun onDenied() {
                    }

                    override fun onNeverAsk(): Boolean = true
                })
            "3" -> if (rows.isNotEmpty()) {
                // Phones are joined with ";". Ids are joined with toStr's default separator, in
                // the same row order.
                SendMsgUI.start(activity, rows.map { it.phone ?: "" }.toStr(";"), rows.map { it.id ?: "" }.toStr())
            }
        }
    }
}
