/*
 * Shows a poster image whose path arrives in the launching intent, lets the user swap it through
 * the image picker, type a title and toggle a company flag, then publishes it. Pressing next
 * checks the title and uploads whichever path is stored in the image view's content description.
 * The upload result adds the file path to the shared params object, then buildParams fills in the
 * other fields and the article presenter sends the request. On success an event carrying the
 * toggle state is posted and the screen closes.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.OssImage
import com.dorverix.app.event.WriterHaiBaoEvent
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.contract.WriteWebArticleContract
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.mvp.presenter.WriteWebArticlePresenter

import kotlinx.android.synthetic.main.ui_write_haibao.*

import org.greenrobot.eventbus.EventBus

class WriteHaiBaoUI : FullUI(), WriteWebArticleContract.View, UpLoadContract.View {

    companion object {
        /**
         * Callers pass the initial image path, which onCreate reads back under the same "ID" key.
         */
        fun start(context: Context, photo: String) {
            val intent = Intent(context, WriteHaiBaoUI::class.java)
            intent.putExtra("ID", photo)
            context.startActivity(intent)
        }
    }

    /**
     * The same request code is used for the picker and for the upload, and both result callbacks
     * act only when it matches.
     */
    private val ZIDINGYI_CODE = 1003

    private val upLoadPresenter by lazy { UpLoadPresenter() }
    private val mPresenter by lazy { WriteWebArticlePresenter() }
    private var photo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);setContentView(R.layout.ui_write_haibao)
        initStatusBarHeight(titleLayout);setNightStatus()
        mPresenter.attachView(this);upLoadPresenter.attachView(this)
        photo = intent.getStringExtra("ID") ?: ""
        // The content description holds the current image path, so next uploads the picked
        // replacement rather than the original photo field.
        iv.contentDescription = photo
        GlideApp.with(this).loadRound(photo, iv)
        back.setMultipleClick { finish() }
        layout1.setMultipleClick { showImagePicker(ZIDINGYI_CODE, 1) }
        btnTi.setMultipleClick { showImagePicker(ZIDINGYI_CODE, 1) }
        // The selected state of ivPhone is the toggle that decides whether companyId is sent and
        // is reported in the success event.
        ivPhone.setMultipleClick { it.isSelected = !it.isSelected }
        btnNext.setMultipleClick {
            // With an empty title, the hint text is shown as the toast message and nothing is
            // uploaded.
            if (et.text.isNullOrEmpty()) {
                showToast(et.hint.toString())
                return@setMultipleClick
            }
            upLoadPresenter.upLoad(this, iv.contentDescription.toString(), "Circle", ZIDINGYI_CODE)
        }
        et.lengthLinkage(tvRemarkCount, "%s/100")
    }

    // 发布海报参数
    private val params = JsonObject()

    fun buildParams(): JsonObject {
        // params outlives each call, so companyId is removed when the toggle is off to keep a
        // value from an earlier attempt from being sent again.
        if (ivPhone.isSelected) {
            params.addProperty("companyId", YouMiApplication.loginData?.companyId)
        } else {
            params.remove("companyId")
        }
        params.addProperty("type", 1)
        params.addProperty("code", "001006003002")
        params.addProperty("title", et.text.toString())
        params.addProperty("content", "")
        params.addProperty("cardId", YouMiApplication.loginData?.cardId)
        return params
    }


    // 图片替换
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent leaves the current image and stored path unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val selectImagePaths = data.getStringArrayListExtra("selectItems")
            if (requestCode == ZIDINGYI_CODE) {
                //显示选中的图片
                GlideApp.with(this).loadRound(selectImagePaths?.get(0) ?: "", iv)
                iv.contentDescription = selectImagePaths?.get(0) ?: ""
            }
        }
    }

    // 上传封面成功
    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        if (code == ZIDINGYI_CODE) {
            // "photo" goes into the shared params before buildParams fills in the other fields, so
            // the request sent carries the uploaded file path.
            params.addProperty("photo", image.filePath)
            mPresenter.writeWebArticleContract(buildParams())
        }
    }


    override fun writeWebArticleContractSuccess() {
        // Listeners learn whether the poster was published with the company flag on.
        EventBus.getDefault().post(WriterHaiBaoEvent(ivPhone.isSelected))
        showToast("发布海报成功")
        finish()
    }
}
