/*
 * Handles the option picked in the dialog that ShowExportDialogAction shows, reading rows from the
 * fragment's adapter. The export and message paths choose rows by the visibility of
 * btnPiLiangDaoChu: when it is not visible only checked rows are used, otherwise every row. The
 * top-level export function writes names and phones to a timestamped Excel file, reports to the
 * fragment through upData, and shares the file to a WeChat chat through the open SDK.
 */
package com.dorverix.app.ui.fragment

import android.Manifest
import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.base.library.bean.DemoBean
import com.base.library.permission.PermissionHandler
import com.base.library.showToast
import com.base.library.toStr
import com.base.library.ui.BaseUI
import com.base.library.utils.ExcelUtil
import com.base.library.utils.FileUtils
import com.dorverix.app.R
import com.dorverix.app.ui.activity.SendMsgUI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.util.ArrayList

internal class ExportChoiceAction(private val action: ShowExportDialogAction) : (String) -> Unit {
    /**
     * Read-only access to the ShowExportDialogAction this object was built with, and through it
     * the fragment.
     */
    val outer get() = action

    override fun invoke(p1: String) {
        // "1" asks for storage and contacts permissions, "2" exports an Excel file and sends it to
        // WeChat, and "3" opens SendMsgUI. Other values do nothing, and a null hostUI skips "1"
        // and "2".
        when (p1) {
            "1" -> action.fragment.hostUI?.requestPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
                ),
                ExportContactsPermissionHandler(this)
            )
            "2" -> action.fragment.hostUI?.requestPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionHandler() {
                    // Runs only once both storage permissions are granted. A null name or phone
                    // becomes an empty string, and a null adapter list leaves the list empty, but
                    // the export still runs.
                    override fun onGranted() {
                        val list: ArrayList<DemoBean> = arrayListOf()
                        val multiple = action.fragment.requireView().findViewById<TextView>(R.id.btnPiLiangDaoChu)
                        // Anything but VISIBLE, so INVISIBLE or GONE, limits the export to checked
                        // rows.
                        if (multiple.visibility != View.VISIBLE) {
                            action.fragment.adapter.datas?.filter { it.isCheck }?.forEach { data ->
                                list.add(DemoBean(data.name ?: "", data.phone ?: ""))
                            }
                        } else {
                            action.fragment.adapter.datas?.forEach { data ->
                                list.add(DemoBean(data.name ?: "", data.phone ?: ""))
                            }
                        }
                        // The cast throws if hostUI is null by now or is not a BaseUI.
                        exportExcelToWeChat((action.fragment.hostUI as BaseUI).getContext(), list, action.fragment::upData, action.fragment::inputStreamToByte)
                    }

                    // On denial nothing is exported and no message is shown.
                    override fun onDenied() {

                    }

                    override fun onNeverAsk(): Boolean {
                        return true
                    }
                })
            "3" -> {
                // Phones and ids are added in the same order, so the nth phone belongs to the same
                // row as the nth id.
                val phones: ArrayList<String> = arrayListOf()
                val ids: ArrayList<String> = arrayListOf()
                val multiple = action.fragment.requireView().findViewById<TextView>(R.id.btnPiLiangDaoChu)
                if (multiple.visibility != View.VISIBLE) {
                    action.fragment.adapter.datas?.filter { it.isCheck }?.forEachIndexed { index, data ->
                        phones.add(data.phone ?: "")
                        ids.add(data.id ?: "")
                        // SendMsgUI starts only at the last checked row, once both lists are full.
                        // With three checked rows the indices are 0, 1 and 2 and the size is 3, so
                        // it starts at index 2 with three phones joined by ";". With no checked
                        // rows or null datas it never starts.
                        if (index == (action.fragment.adapter.datas?.filter { it.isCheck }?.size
                                ?: 0) - 1
                        ) {
                            SendMsgUI.start(
                                action.fragment.hostUI!!,
                                phones.toStr(";"),
                                ids.toStr(),
                                action.fragment.searchHomeFm.key
                            )
                        }
                    }
                } else {
                    action.fragment.adapter.datas?.forEachIndexed { index, data ->
                        phones.add(data.phone ?: "")
                        ids.add(data.id ?: "")
                        // Same rule over all rows: it starts once, at index size - 1, and never
                        // when the list is empty or null.
                        if (index == (action.fragment.adapter.datas?.size ?: 0) - 1) {
                            SendMsgUI.start(
                                action.fragment.hostUI!!,
                                phones.toStr(";"),
                                ids.toStr(),
                                action.fragment.searchHomeFm.key
                            )
                        }
                    }
                }
            }
        }
    }

}

/**
 * The "2" export: writes [list] (名称, 电话) to a new Excel file, reports type "4" through [upData] and sends
 * the file, read by [toBytes], to a WeChat chat. RecordDetailsUI's export dialog uses it too.
 */
internal fun exportExcelToWeChat(context: Context, list: List<DemoBean>, upData: (String) -> Unit, toBytes: (String) -> ByteArray?) {
    // When FileUtils reports an SD card the root of external storage is used, otherwise the app's
    // private files dir; both paths end in DemoApp/androidExcel.
    var path: String
    if (FileUtils.hasSdCard()) {
        // 保存到SD卡
        path =
            Environment.getExternalStorageDirectory()
                .toString() + File.separator + "DemoApp" + File.separator + FileUtils.androidExcel
    } else {
        //保存到data
        path =
            context.filesDir
                .toString() + File.separator + "DemoApp" + File.separator + FileUtils.androidExcel
    }
    // The name is a millisecond timestamp, so exports made in different milliseconds never share a
    // file name.
    val excelName: String = System.currentTimeMillis().toString() + ".xls"
    val file = File(path)
    if (!file.exists()) {
        // Creates the folder and any missing parents before anything is written into it.
        file.mkdirs()
    }

    // 第一步，设置数据
    val cols = arrayOf("名称", "电话")
    val fileName = path + File.separator + excelName
    // The header columns go in first; the rows are then written to the same fileName.
    ExcelUtil.initExcel(fileName, "表格", cols)
    // 第三步，将该List<T>对象写入Excel中
    ExcelUtil.writeObjListToExcel(list, fileName, context)
    context.showToast("excel已导出至：$fileName")
    // Called after the file is written and the toast is shown, before the WeChat request is built.
    upData("4")

    //发送本地文件到微信
    val fileObject = WXFileObject().apply {
        // The file is read back as bytes and its path is set as well; toBytes may return null.
        fileData = toBytes(fileName)
        filePath = fileName
    }
    val wxmediamessage = WXMediaMessage(fileObject).apply {
        title = excelName
        mediaTagName = excelName
    }
    //构造一个Req
    val req = SendMessageToWX.Req().apply {
        // A timestamp string gives each request its own transaction id.
        transaction = System.currentTimeMillis().toString()
        message = wxmediamessage
        // WXSceneSession sends the file to a chat session.
        scene = SendMessageToWX.Req.WXSceneSession
    }
    val api = WXAPIFactory.createWXAPI(
        context,
        "YOUR_WX_APP_ID"
    )
    api.sendReq(req)
}
