/*
 * Lets the user pick one local video, builds a cover from its first available frame (or from a
 * picked image), uploads both and then submits the record with a title and company id. Picker
 * results come back in onActivityResult keyed by VIDEO_CODE or AVATAR_CODE. The video path is kept
 * in ivVideo's contentDescription and the cover path in filePath. Pressing next uploads the video
 * first; its success callback uploads the cover, and that success calls submit, so the steps run
 * as one chain. Values gather in the shared params object across these callbacks before
 * buildParams adds the rest.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.FileUtils
import com.base.library.view.ShadeView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonObject
import com.imagepicker.ImagePickerLoader
import com.imagepicker.TakePictureListener
import com.imagepicker.showImagePicker
import com.library.imagepicker.ImagePicker
import com.library.imagepicker.activity.VideoActivity
import com.dorverix.app.R
import com.dorverix.app.bean.OssImage
import com.dorverix.app.bean.StsUpLoadInfo
import com.dorverix.app.mvp.contract.AddVideoContract
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.AddVideoPresenter
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AddVideoUI : FullUI(), AddVideoContract.View, UpLoadContract.View {

    companion object {
        /**
         * The "ID" extra may be null; onCreate reads it back into cpmpanyId, which buildParams
         * then adds to params as it stands.
         */
        fun start(context: Context, companyId: String? = null) {
            context.startActivity(Intent(context, AddVideoUI::class.java).putExtra("ID", companyId))
        }
    }

    private var cpmpanyId: String? = null

    private val mPresenter: AddVideoPresenter by lazy { AddVideoPresenter() }
    /**
     * These codes route both picker results and upload callbacks, so one value marks the video and
     * the other the cover in each place.
     */
    private val VIDEO_CODE = 111
    private val AVATAR_CODE = 112
    /**
     * Cover path to upload. A video pick sets it to the saved frame file, and a cover pick
     * replaces it with the chosen image. It stays empty until one of those happens.
     */
    private var filePath: String = ""
    private val upLoadPresenter: UpLoadPresenter by lazy { UpLoadPresenter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_add_video)
        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        cpmpanyId=intent.getStringExtra("ID")
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        findViewById<TextView>(R.id.tv2).setMultipleClick {
            ImagePicker.getInstance()
                .setTitle("视频")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .setPickerType("video/*")  //显示的文件类型
                .setImageSingleEnable(false)//设置图片是否可以选择多张
                .setVideoSingleEnable(false)//设置视频是否可以选择多个
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//设置最多选择的数量
                .setImagePaths(this@AddVideoUI.findViewById<ImageView>(R.id.ivVideo).contentDescription as? ArrayList<String>)
                .setImageLoader(ImagePickerLoader())  //自定义加载图片的引擎
                .setOnTakePictureListener(TakePictureListener())  //自定义拍照监听
                .start(this@AddVideoUI, VIDEO_CODE) //启动选择
        }
        // Both btnAdd and tv3 just trigger tv2's click, so all three open the same single-video
        // picker.
        findViewById<ImageView>(R.id.btnAdd).setMultipleClick {
            findViewById<TextView>(R.id.tv2).callOnClick()
        }
        findViewById<TextView>(R.id.tv3).setMultipleClick {
            findViewById<TextView>(R.id.tv2).callOnClick()
        }
        // Picks one image as the cover; onActivityResult puts its path into filePath in place of
        // the extracted frame.
        findViewById<TextView>(R.id.tv4).setOnClickListener {
            showImagePicker(AVATAR_CODE, 1)
        }
        findViewById<TextView>(R.id.btnNext).setMultipleClick {
            val tv = findViewById<EditText>(R.id.etVideoTitle)
            // An empty title shows the field's hint as the toast and stops before any upload.
            if (tv.text.isNullOrEmpty()) {
                showToast(msg = "${tv.hint}")
                return@setMultipleClick
            }
            // contentDescription stays null until onActivityResult stores a picked video path, so
            // this check means a video was chosen.
            if (findViewById<ImageView>(R.id.ivVideo).contentDescription == null) {
                showToast(msg = "请选择视频")
                return@setMultipleClick
            }
            // Starts the upload chain with VIDEO_CODE; onUpLoadSuccess continues it.
            upLoadPresenter.upLoad(this, this.findViewById<ImageView>(R.id.ivVideo).contentDescription.toString(), "Circle", VIDEO_CODE)
        }

    }
    override fun onUpLoadProcess(code: Int, index: Int, max: Int, message: String) {
        // The dialog text is updated only for uploads whose max is above 2.
        if (max > 2) {
            showLoadingDialog?.setMessage(message)
        }
    }

    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        // The cover is uploaded second, so submit runs only after the video upload and then the
        // cover upload have both succeeded.
        if (code == AVATAR_CODE) {
            params.addProperty("videoCover", image.filePath)
            submit()
        } else if (code == VIDEO_CODE) {
            // Records the video URL, then uploads the current filePath as the cover under
            // AVATAR_CODE.
            params.addProperty("videoUrl", image.filePath)
            upLoadPresenter.upLoad(this, filePath, "Circle", AVATAR_CODE)
        }
    }

    override fun onUpLoadSuccess(code: Int, images: MutableList<OssImage>) {
        super<UpLoadContract.View>.onUpLoadSuccess(code, images)
    }

    override fun onVideoUpLoadSuccess(code: Int, path: StsUpLoadInfo) {
        super<UpLoadContract.View>.onVideoUpLoadSuccess(code, path)
    }

    /**
     * Shared by the upload callbacks and buildParams and never cleared. A repeat submit overwrites
     * the same keys, because addProperty replaces an existing member.
     */
    private val params = JsonObject()
    fun buildParams(): JsonObject {
        params.addProperty("cpmpanyId", cpmpanyId)
        params.addProperty("videoTitle", findViewById<EditText>(R.id.etVideoTitle).text.toString())
        return params
    }

    private fun submit() {
        mPresenter.addVideo(buildParams())
    }

    /**
     * Called back by the presenter after addVideo; it closes the screen.
     */
    override fun addVideoSuccess() {
        showToast(msg = "保存成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result intent leaves the screen unchanged.
        if (resultCode != RESULT_OK || data == null) return
        val selectItems = data.getStringArrayListExtra("selectItems")
        // Hides the add prompts and shows the video card plus the change and cover buttons, then
        // previews the extracted frame.
        if (requestCode == VIDEO_CODE) {
            findViewById<ImageView>(R.id.btnAdd).visibility = View.GONE
            findViewById<TextView>(R.id.tv2).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.layoutVideo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv4).visibility = View.VISIBLE
            // The first selected video's frame is saved to a cache file; saveBitmap sets filePath
            // to that file, which Glide then loads as the thumbnail.
            val bitmap=getLocalVideoBitmap(selectItems!![0])
            saveBitmap(bitmap)
            findViewById<ImageView>(R.id.ivVideo).contentDescription = selectItems[0]
            Glide.with(this)
                    .load(filePath)
                    .into(findViewById<ImageView>(R.id.ivVideo))
            // Tapping the card plays the selected video, with its path passed as both arguments.
            findViewById<MaterialCardView>(R.id.layoutVideo).setMultipleClick {
                VideoActivity.start(this, selectItems[0], selectItems[0])
            }
            Log.e("测试", filePath)
            Log.e("测试", selectItems[0])
        } else if (requestCode == AVATAR_CODE) {
            // The picked image becomes the cover for both the preview and the later upload.
            filePath=selectItems!![0]
            Glide.with(this)
                    .load(filePath)
                    .into(findViewById<ImageView>(R.id.ivVideo))
            Log.e("测试", filePath)
        }
    }

    /**
     * Returns the retriever's representative frame, or null if setDataSource throws
     * IllegalArgumentException. The retriever is released in every case.
     */
    fun getLocalVideoBitmap(localPath:String): Bitmap? {
        val media = MediaMetadataRetriever()
        var bitmap:Bitmap? = null
        try {
            media.setDataSource(localPath)
            bitmap = media.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            media.release()
        }
        return bitmap
    }

    /**
     * Writes the bitmap to a new cache file named by the current millis, stores that path in
     * filePath and asks the media scanner to index it. It returns the file Uri, or null on a file
     * or IO error.
     */
    private fun saveBitmap(bm:Bitmap?,picName:String?=null): Uri? {
        try {
            filePath= FileUtils.getSdCacheFilePath(FileUtils.PHOTO,  System.currentTimeMillis().toString() +
                    ".jpg")
            val f = File(filePath)
            // Creates any missing parent directories before creating the file itself.
            if (!f.exists()) {
                f.parentFile!!.mkdirs()
                f.createNewFile()
            }
            // use closes the stream even if compress or flush throws.
            FileOutputStream(f).use { out ->
                bm?.compress(Bitmap.CompressFormat.PNG,100,out)
                out.flush()
            }
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(f)
            intent.data = uri
            sendBroadcast(intent) //这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦

            return uri
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
