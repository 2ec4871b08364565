package com.dorverix.app.ui.activity

import android.Manifest
import android.os.Environment
import android.view.View
import com.base.library.bean.DemoBean
import com.base.library.permission.PermissionHandler
import com.base.library.showToast
import com.base.library.toStr
import com.base.library.utils.ExcelUtil
import com.base.library.utils.FileUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.ui_record_details.*
import java.io.File

/**
 * RecordDetailsUI 一键导出对话框的选择："1" 导出到通讯录，"2" 导出 Excel 并发到微信，"3" 群发短信。
 * 批量按钮可见时处理全部条目，否则只处理勾选的条目。
 */
class PermissionRequestListener(val owner: RecordDetailsUI.Adapter) : (String) -> Unit {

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
                    override fun onGranted() {
                        val root = if (FileUtils.hasSdCard()) Environment.getExternalStorageDirectory() else Environment.getDataDirectory()
                        val path = root.toString() + File.separator + "DemoApp" + File.separator + FileUtils.androidExcel
                        val excelName = System.currentTimeMillis().toString() + ".xls"
                        File(path).mkdirs()
                        val fileName = path + File.separator + excelName
                        ExcelUtil.initExcel(fileName, "表格", arrayOf("名称", "电话"))
                        ExcelUtil.writeObjListToExcel(ArrayList(rows.map { DemoBean(it.name ?: "", it.phone ?: "") }), fileName, activity)
                        activity.showToast("excel已导出至：$fileName")
                        activity.upData("4")
                        val wxMessage = WXMediaMessage(WXFileObject().apply {
                            fileData = activity.inputStreamToByte(fileName)
                            filePath = fileName
                        }).apply {
                            title = excelName
                            mediaTagName = excelName
                        }
                        val req = SendMessageToWX.Req().apply {
                            transaction = System.currentTimeMillis().toString()
                            message = wxMessage
                            scene = SendMessageToWX.Req.WXSceneSession
                        }
                        WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID").sendReq(req)
                    }

                    override fun onDenied() {
                    }

                    override fun onNeverAsk(): Boolean = true
                })
            "3" -> if (rows.isNotEmpty()) {
                SendMsgUI.start(activity, rows.map { it.phone ?: "" }.toStr(";"), rows.map { it.id ?: "" }.toStr())
            }
        }
    }
}
