/*
 * Lets the user pick, crop and upload a cover image for an article whose title and HTML body come
 * from the previous screen, then submits the article. The picker result arrives under
 * ZIDINGYI_CODE, which starts ClipImageActivity under request 2028. The cropped file is then
 * uploaded, and onUpLoadSuccess shows it. The uploaded URL is kept in the ImageView's
 * contentDescription, which is the shared state that both the next-button check and buildParams
 * read. Both presenters are attached in onCreate before any request can be made.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.base.library.AppManager
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.FileUtils
import com.base.library.view.ShadeView
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.OssImage
import com.dorverix.app.clipimage.ClipImageActivity
import com.dorverix.app.event.WriterWenZangEvent
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.contract.WriteWebArticleContract
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.mvp.presenter.WriteWebArticlePresenter
import java.io.File
import org.greenrobot.eventbus.EventBus

class WriteArticleNextUI : FullUI(), WriteWebArticleContract.View, UpLoadContract.View {

    /**
     * Request code for the image picker, also passed to upLoad so onUpLoadSuccess can recognise
     * this upload.
     */
    private val ZIDINGYI_CODE: Int = 1003
    /**
     * Cache path that the crop screen writes to; a new timestamped name is made on each pick, so
     * earlier crops keep their own files.
     */
    private var cardBgCropPath: String? = null


    private val upLoadPresenter by  lazy { UpLoadPresenter() }
    private val mPresenter by lazy { WriteWebArticlePresenter() }
    private var title: String = ""
    private var htmlContext: String = ""
    private var url: String = ""
    private var commonId: String? = null
    private var  image : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_write_article_next)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        // These keys must match the ones written by start(); a missing extra becomes "", so the
        // fields stay non-null.
        title = intent.getStringExtra("ID") ?: ""
        htmlContext = intent.getStringExtra("ID1") ?: ""
        url = intent.getStringExtra("Data") ?: ""
        image = intent.getStringExtra("Image") ?: ""

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.layout1).setMultipleClick {
            showImagePicker(ZIDINGYI_CODE, 1)
        }
        findViewById<TextView>(R.id.btnTi).setMultipleClick {
            showImagePicker(ZIDINGYI_CODE, 1)
        }

        // A toggle: its selected state decides whether buildParams adds companyId, and it is
        // carried in the success event.
        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            it.isSelected = !it.isSelected
        }

        findViewById<TextView>(R.id.btnNext).setMultipleClick {
            // contentDescription is set only after a successful upload, so an empty value means
            // there is no cover yet and submission is blocked.
            if (findViewById<ImageView>(R.id.iv).contentDescription.isNullOrEmpty()) {
                showToast("请上传文章封面")
                return@setMultipleClick
            } else {
                mPresenter.writeWebArticleContract(buildParams())
            }
        }
    }

    companion object {
        /**
         * url and image default to null, and onCreate turns a null extra into "".
         */
        fun start(context: Context, title: String, htmlContext: String, url: String? = null , image :String? = null) {
            val starter = Intent(context, WriteArticleNextUI::class.java)
                    .putExtra("ID",title)
                    .putExtra("ID1",htmlContext)
                    .putExtra("Data",url)
                    .putExtra("Image",image)


            context.startActivity(starter)
        }
    }

    /**
     * For example, with ivPhone selected the object gets companyId plus type, code, title,
     * content, photo and cardId; otherwise companyId is left out. Gson stores a null value from
     * missing login data as JSON null.
     */
    fun buildParams(): JsonObject {

        val jsonObject = JsonObject()
            if (findViewById<TextView>(R.id.ivPhone).isSelected) {
                jsonObject.addProperty("companyId",YouMiApplication.getLoginData()?.companyId)
            }
        jsonObject.addProperty("type", 4)
        jsonObject.addProperty("code", "001006002002")
        jsonObject.addProperty("title", title)
        jsonObject.addProperty("content", htmlContext)
        // Reads the uploaded cover URL that onUpLoadSuccess stored.
        jsonObject.addProperty("photo", findViewById<ImageView>(R.id.iv).contentDescription.toString())
        jsonObject.addProperty("cardId", YouMiApplication.getLoginData()?.cardId)
        return jsonObject
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes need RESULT_OK and non-null data, so a cancelled picker or crop
        // leaves the current cover unchanged.
        if(resultCode == Activity.RESULT_OK && data != null){
            val mSelect: ArrayList<String>? = data.getStringArrayListExtra("selectItems")
            if(requestCode  == ZIDINGYI_CODE){
                val disPlayUri: Uri
                val cropUri: Uri
                cardBgCropPath = FileUtils.getSdCacheFilePath(FileUtils.temp,"${System.currentTimeMillis()}.jpg")

                if (Build.VERSION.SDK_INT < 24) {
                    disPlayUri = Uri.fromFile(File(mSelect!![0]))
                    cropUri = Uri.fromFile(File(cardBgCropPath!!))
                } else {
                    disPlayUri = FileProvider.getUriForFile(this, packageName + ".provider", File(mSelect!![0]))
                    cropUri = FileProvider.getUriForFile(this, packageName + ".provider", File(cardBgCropPath!!))
                }
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", disPlayUri))   // 发送广播通知系统图库刷新数据
                // The crop screen receives plain paths rather than URIs, and its result comes back
                // under 2028.
                startActivityForResult(Intent(this, ClipImageActivity::class.java)
                        .putExtra("input", mSelect!![0])
                        .putExtra("output", cardBgCropPath), 2028)
            }else if(requestCode == 2028){
                val output: String? = data.getStringExtra("output")
                Log.e("dd",output ?: "")
                if(output != null)
                    // Uploads the cropped file under ZIDINGYI_CODE so the success callback accepts
                    // it.
                    upLoadPresenter.upLoad(this, output,"Circle", ZIDINGYI_CODE)

            }
        }
    }

    /**
     * Ignores upload codes other than ZIDINGYI_CODE; on a match it hides the tv1 placeholder and
     * shows the rounded cover.
     */
    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        // ZIDINGYI_CODE is what onActivityResult passes to upLoad after cropping.
        if(code == ZIDINGYI_CODE) {
            findViewById<TextView>(R.id.tv1).visibility = View.GONE
            GlideApp.with(this)
                    .loadRound(image.filePath, findViewById<ImageView>(R.id.iv))
            // Store the uploaded URL where the next-button check and buildParams read it as the
            // cover.
            findViewById<ImageView>(R.id.iv).contentDescription = image.filePath
            dismissLoading()
        }

    }

    override fun writeWebArticleContractSuccess() {
        showToast("发布文章成功")
        // Subscribers learn whether the article was posted with ivPhone selected.
        EventBus.getDefault().post(WriterWenZangEvent(findViewById<TextView>(R.id.ivPhone).isSelected))
        // Closes any WriteArticleUI and then any ReprintUI found in AppManager.activitys, and then
        // this screen, so going back does not reopen the finished editing screens.
        for (activity in AppManager.activitys) {
            if (activity is WriteArticleUI) {
                activity.finish()
            }
        }
        for (activity in AppManager.activitys) {
            if (activity is ReprintUI) {
                activity.finish()
            }
        }
        finish()
    }
}
