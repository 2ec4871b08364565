/*
 * Shows a full-screen, bottom-anchored dialog that previews a share image and offers three actions
 * on it: send it to a WeChat chat, post it to WeChat Moments through the Umeng share SDK, or save
 * it to the device album. The constructor sets up the window and the cancel button. Callers must
 * then use show(bean), which loads bean.wxFriend.linkUrl into ivPhoto, binds the three action
 * buttons and only then displays the dialog. Saving works in this order: ask for storage
 * permission, download the URL into the cache downloads folder, broadcast a media scan, copy the
 * file into the album, and finally delete the downloaded file.
 */
package com.dorverix.app.ui.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.base.library.ImageExt
import com.base.library.permission.PermissionHandler
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.FileUtils
import com.bumptech.glide.Glide
import com.dorverix.app.R
import com.dorverix.app.bean.ShareBean
import com.dorverix.app.http.download.DownloadListener
import com.dorverix.app.http.download.DownloadManager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import q.rorbin.badgeview.DisplayUtil
import java.io.File

class HaiBaoShareDialog(
    context: BaseUI, val onClick: () -> Unit
) : Dialog(context, R.style.dialog_bottom) {
    // Dialog.getContext() is final, so the host is exposed under its own getter name
    @get:JvmName("getContext_2")
    val baseUi: BaseUI = context
    /**
     * Inflated with no parent and attached later by setContentView, so only this dialog shows the
     * view.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_haibaoshare, null)

    init {
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window fills the screen, so a 240dp top padding on the decor view pushes the content
        // into the lower part of the screen.
        window?.decorView?.setPadding(0, DisplayUtil.dp2px(context, 240f), 0, 0)
        // The attributes are edited and then assigned back at the end of this block, because the
        // window applies the new size and gravity only on that assignment.
        val lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }

        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        this.setContentView(view)


        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            dismiss()
        }
    }

    /**
     * A null bean or a missing wxFriend makes every URL below null. Click handlers are bound again
     * on each call, so they always act on the latest bean.
     */
    fun show(bean: ShareBean?) {
        Glide.with(baseUi).load(bean?.wxFriend?.linkUrl).into(findViewById<ImageView>(R.id.ivPhoto))

        findViewById<TextView>(R.id.btnWeCaht).setMultipleClick {
            // The chat share sends the full image with the logo URL as its thumbnail. Its callback
            // only writes log lines.
            val image = UMImage(baseUi, bean?.wxFriend?.linkUrl)
            image.setThumb(UMImage(baseUi, bean?.wxFriend?.logo))
            ShareAction(baseUi).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                .setCallback(object : UMShareListener {
                    override fun onStart(p0: SHARE_MEDIA?) {
                        Log.e("分享","onStart")
                    }
                    override fun onResult(p0: SHARE_MEDIA?) {
                        Log.e("分享","onResult")

                    }
                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        Log.e("分享","onError")
                    }
                    override fun onCancel(p0: SHARE_MEDIA?) {
                        Log.e("分享","onCancel")
                    }
                }).share()
            // The caller's onClick runs and the dialog closes as soon as the share is launched,
            // not when it succeeds.
            onClick.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.btnPengYou).setMultipleClick {
            val image = UMImage(baseUi, bean?.wxFriend?.linkUrl)
            // The Moments share has no thumbnail and no callback.
            ShareAction(baseUi).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image)
                .setCallback(null).share()

            onClick.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.btnXiangCe).setMultipleClick {
            // Both read and write storage must be granted. Downloading starts only from onGranted.
            baseUi.requestPermission(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), object : PermissionHandler() {
                override fun onGranted() {
                    // The download goes to the app's cache downloads directory. The file there is
                    // only temporary, because onSuccess deletes it in every case.
                    val downlaodPath = FileUtils.getSdCache(FileUtils.downLoads).path
                    //下载
                    baseUi.showLoading(DownloadManager.Companion.instance.download(
                        bean?.wxFriend?.linkUrl ?: "",
                        downlaodPath,
                        object : DownloadListener {
                            override fun onProgress(progress: Long, max: Long) {
                            }

                            // The finally block hides the loading indicator and deletes the
                            // downloaded file whether or not the album copy worked.
                            override fun onSuccess(localPath: String) {
                                try {
                                    val file = File(localPath)
                                    // 通知图库更新
                                    val imageFileUri = Uri.fromFile(file)
                                    // A media scan is broadcast for the downloaded file before it
                                    // is copied into the album.
                                    val scannerIntent =
                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri)
                                    baseUi.sendBroadcast(scannerIntent)

                                    // The album copy is named with the current time in
                                    // milliseconds, for example "1234567890123.png", so repeated
                                    // saves do not overwrite each other.
                                    ImageExt.copyToAlbum(
                                        file,
                                        baseUi,
                                        "${System.currentTimeMillis()}.png",
                                        "示例应用"
                                    )
                                    showToast(baseUi, "保存成功")
                                    // The dialog closes only after a successful save. If an
                                    // exception is thrown, the error is shown and the dialog stays
                                    // open.
                                    dismiss()
                                } catch (e: Exception) {
                                    baseUi.showError(e.message ?: e.toString())
                                } finally {
                                    baseUi.dismissLoading()
                                    File(localPath).delete()
                                }
                            }

                            // A failed download shows the error and hides the loading indicator,
                            // and the dialog stays open.
                            override fun onFail(errorInfo: String) {
                                baseUi.showError(errorInfo)
                                baseUi.dismissLoading()
                            }
                        }
                    ))
                }

                override fun onDenied() {
                    showToast(baseUi, "拒绝读写储存权限无法保存图片,如需保存图片请去应用权限设置界面手动开启相关权限")
                }

                // Shows the same message as a plain denial and returns true to PermissionHandler.
                override fun onNeverAsk(): Boolean {
                    showToast(baseUi, "拒绝读写储存权限无法保存图片,如需保存图片请去应用权限设置界面手动开启相关权限")
                    return true
                }
            })
        }
        // The base show() is called last, so the image and all handlers are in place before the
        // dialog appears.
        super.show()
    }


}
