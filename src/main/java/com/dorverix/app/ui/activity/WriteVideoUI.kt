/*
 * Lets the user publish a video post. The video path passed to start is shown, and its first frame
 * is saved to a cache image whose path is kept in filePath; tapping the image or btnTi picks
 * another video and replaces both. Next uploads the video, then that frame, through chained
 * onUpLoadSuccess callbacks, and then sends params from buildParams through the article presenter.
 * params is shared across these asynchronous steps: the upload callbacks add "url" and "photo"
 * before buildParams adds the rest. On success it posts WriterVideoEvent, deletes the cached frame
 * and closes.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.FileUtils
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.OssImage
import com.dorverix.app.event.WriterVideoEvent
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.contract.WriteWebArticleContract
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.mvp.presenter.WriteWebArticlePresenter
import kotlinx.android.synthetic.main.ui_write_video.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

class WriteVideoUI:FullUI(),WriteWebArticleContract.View, UpLoadContract.View{

    /**
     * Serves as both the picker request code and the upload code that marks the video upload in
     * onUpLoadSuccess.
     */
    private val ZIDINGYI_CODE = 1003
    private val VIDEO_CODE = 1004
    private val upLoadPresenter by lazy { UpLoadPresenter() }
    private val mPresenter by lazy { WriteWebArticlePresenter() }

    private var videoUrl = ""
    /**
     * Path of the cached first-frame image: replaced by each saveBitmap, uploaded as the
     * thumbnail, and deleted on success or destroy.
     */
    private var filePath = ""
    /**
     * One instance collects fields across callbacks and is the same object buildParams returns.
     */
    private val params = JsonObject()

    companion object {

        fun start(context: Context, videoUrl: String) {
            val intent = Intent(context, WriteVideoUI::class.java)
            intent.putExtra("ID", videoUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_write_video)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        videoUrl = intent.getStringExtra("ID") ?: ""
        // contentDescription holds the path of the currently chosen video, and Next uploads it
        // from here.
        iv.contentDescription = videoUrl
        GlideApp.with(this)
            .loadRound(videoUrl,iv)
        // If no frame can be read, bm is null and saveBitmap still leaves an empty file at
        // filePath.
        saveBitmap(getLocalVideoBitmap(videoUrl))
        back.setMultipleClick {
            finish()
        }
        iv.setMultipleClick{
            showImagePicker(ZIDINGYI_CODE,1,null,"video/*")
        }

        btnTi.setMultipleClick {
            showImagePicker(ZIDINGYI_CODE,1,null,"video/*")
        }

        ivPhone.setMultipleClick{
            // The selection is read by buildParams to decide on companyId and is sent in
            // WriterVideoEvent.
            it.isSelected = !it.isSelected
        }
        btnNext.setMultipleClick {
            if(et.text.isNullOrEmpty()){
                showToast(et.hint.toString())
                return@setMultipleClick
            }
            // Starts the chain; the result comes back to onUpLoadSuccess with ZIDINGYI_CODE.
            upLoadPresenter.upLoad(this,iv.contentDescription.toString(),"Circle",ZIDINGYI_CODE)
        }
        et.lengthLinkage(tvRemarkCount,"%s/100")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the first item is used, as the picker is opened with a limit of 1; a null list
            // gives an empty path.
            val list = data.getStringArrayListExtra("selectItems")
            if (requestCode == ZIDINGYI_CODE) {
                GlideApp.with(this).loadRound(list?.get(0)?:"",iv)
                iv.contentDescription = list?.get(0) ?: ""

                // saveBitmap deletes the previous frame file before writing the new one.
                saveBitmap(getLocalVideoBitmap(list?.get(0) ?: ""))
            }
        }
    }

    fun buildParams():JsonObject {
        if(ivPhone.isSelected){
            // Added only when ivPhone is selected; otherwise the key is removed.
            params.addProperty("companyId", YouMiApplication.getLoginData()?.companyId)
        }else{
            params.remove("companyId")
        }
        params.addProperty("type",6)
        params.addProperty("code","001006004002")
        params.addProperty("title",et.text.toString())
        params.addProperty("content","")
        params.addProperty("cardId", YouMiApplication.getLoginData()?.cardId)
        return params
    }

    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        // ZIDINGYI_CODE is the video result and becomes "url". VIDEO_CODE is the thumbnail result
        // and becomes "photo", after which the article is sent.
        if(code == ZIDINGYI_CODE){
            params.addProperty("url",image.filePath)
            upLoadPresenter.upLoad(this,filePath,"Circle",VIDEO_CODE)
        }else if(code == VIDEO_CODE){
            params.addProperty("photo",image.filePath)
            mPresenter.writeWebArticleContract(buildParams())
        }
    }

    /**
     * Runs after both uploads and the article request have succeeded.
     */
    override fun writeWebArticleContractSuccess() {
        EventBus.getDefault().post(WriterVideoEvent(ivPhone.isSelected))
        deleteFilea(filePath)
        showToast("发布视频成功")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        deleteFilea(filePath)
    }

    // region获取网络视频第一帧
    fun getNetVideoBitmap(videoUrl: String?): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            //根据文件地址获取相应的缩略图
            retriever.setDataSource(videoUrl, HashMap<String, String>())
            //获得第一帧图片
            bitmap = retriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }

    private fun saveBitmap(bm: Bitmap?, picName: String? = null): Uri? {
        try {
            // Each call writes a new timestamp-named file, so the old one is removed first to
            // avoid leaving it in the cache.
            deleteFilea(filePath)
            filePath =
                FileUtils.getSdCacheFilePath(FileUtils.PHOTO, "${System.currentTimeMillis()}.jpg")
            val file = File(filePath)
            //若该文件不存在
            if (!file.exists()) {

                // Creates missing cache directories before creating the file.
                file.parentFile.mkdirs()

                file.createNewFile()
            }
            FileOutputStream(file).use { fout ->
                bm?.compress(Bitmap.CompressFormat.PNG, 100, fout)
                fout.flush()
            }
            // Asks the media scanner to index the new file.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(file)
            intent.data = uri
            sendBroadcast(intent)
            return uri
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
    // endregion

    // region 获取本地视频缩略图
    fun getLocalVideoBitmap(localPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            // Frame at time zero of a local file; an unreadable path gives null.
            retriever.setDataSource(localPath)
            bitmap = retriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }
    // endregion

    // region 删除文件
    fun deleteFilea(filePath:String):Boolean{
        val file = File(filePath)
        // On an empty path or a directory nothing is deleted and false is returned, so onDestroy
        // can call this before any frame exists.
        if (file.isFile && file.exists()) {
            val b = file.delete()
            return b
        }
        return false
    }
    // endregion
}
