/*
 * Lets a BaseUI screen take a photo with the camera or pick one from an image picker, chosen from
 * a two-item menu shown once permissions are granted. showMenuDialog stores the caller's request
 * code and shows a menu that is built only once. The camera item runs chooseCamera, which points
 * the capture at a new cache file, and the gallery item opens the picker with the stored code. The
 * host must forward its onActivityResult here. A camera result is rotation-corrected, saved over
 * the same file, scanned into media and reported to the listener, while a cancelled capture
 * deletes the file. Results with other request codes are ignored here.
 */
package com.lanbetec.library

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.base.library.dialog.MenuDialog
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.base.library.utils.BitmapUtils
import com.base.library.utils.FileUtils
import com.imagepicker.showImagePicker

import java.io.File

/**
 * description：画廊选择器（先选择弹出菜单，再打开相机或图片选择器）
 */
class GalleryManager(val activity: BaseUI) {

    /**
     * Built on the first grant and reused by every later call.
     */
    var dialog: MenuDialog? = null
    /**
     * Set by each chooseCamera call and read in onActivityResult, so a newer capture replaces the
     * pending file.
     */
    private var cameraOutFile: File? = null
    private var galleryResultListener: GalleryResultListener? = null
    /**
     * Request code of the camera intent, checked in onActivityResult to pick out camera results.
     */
    private val CAMERA_REQUEST = 102
    /**
     * Code from the latest showMenuDialog call, used by the picker item and reported with camera
     * photos.
     */
    var requestCode: Int? = null

    interface GalleryResultListener {
        fun photoResult(requestCode: Int?, path: String)

        fun toDefaultGallery(tag: Any?): Boolean = true
    }

    fun setGalleryResultListener(cutResultListener: GalleryResultListener) {
        galleryResultListener = cutResultListener
    }

    fun showMenuDialog(requestCode: Int) {
        // The menu only appears in onGranted, after all three permissions have been granted.
        activity.requestPermission(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ), object : PermissionHandler() {
                override fun onGranted() {
                    if (dialog == null) {
                        dialog = MenuDialog(activity) { dialog, s ->
                            when (s) {
                                "相机" -> chooseCamera()
                                // the dialog is created once, so use the latest request code
                                "相册" -> activity.showImagePicker(this@GalleryManager.requestCode ?: requestCode, 1)
                            }
                            dialog.dismiss()
                        }
                        dialog!!.setMenus(mutableListOf("相机", "相册"))
                        dialog!!.show()
                    }
                    // Stored on every grant, so the reused menu and a later camera result both use
                    // this call's code.
                    this@GalleryManager.requestCode = requestCode
                    dialog!!.show()
                }

                override fun onNeverAsk(): Boolean {
                    activity.showPermissionDialog("在设置-应用程序 开启相机权限，以保证功能的正常使用")
                    return true
                }
            })
    }

    fun chooseCamera() {
        var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The file name comes from the current time in milliseconds, so each capture gets its own
        // file under the PHOTO cache folder.
        var sdCacheFilePath = FileUtils.getSdCacheFilePath(
            FileUtils.PHOTO,
            "${System.currentTimeMillis()}.jpg"
        )
        cameraOutFile = File(sdCacheFilePath)
        // From Android N on, a file Uri cannot be handed to another app, so the camera gets a
        // FileProvider content Uri with a read grant instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutFile))
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            var uriForFile =
                FileProvider.getUriForFile(activity, "${activity.packageName}.provider", cameraOutFile!!)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile)
        }
        activity.startActivityForResult(intent, CAMERA_REQUEST)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Any result code other than cancelled counts as a finished capture or pick.
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                if (CAMERA_REQUEST == requestCode) {
                    if (cameraOutFile != null && cameraOutFile!!.exists()) {
                        cameraOutFile!!.delete()
                    }
                }
            }
            else -> when (requestCode) {
                // Does nothing if no camera file was set.
                CAMERA_REQUEST -> cameraOutFile?.run {
                    val path = this.path
                    // The EXIF rotation is applied and the result is written back over the same
                    // file at quality 95, so the listener gets the original path with upright
                    // pixels.
                    val rotate = BitmapUtils.getDegree(path)
                    val bitmap = BitmapFactory.decodeFile(path)//获取路径对应的bitmap
                    val rotateBitmap = BitmapUtils.rotateBitmap(rotate, bitmap)//纠正旋转角度
                    BitmapUtils.bitmapToFile(rotateBitmap, this, 95)//保存到文件
                    MediaScannerConnection.scanFile(activity, arrayOf(absolutePath), null, null)
                    // The requestCode passed here is the code given to
                    // showMenuDialog.
                    galleryResultListener?.photoResult(this@GalleryManager.requestCode, path)
                }
            }
        }
    }
}
