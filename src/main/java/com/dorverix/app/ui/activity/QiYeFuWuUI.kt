/*
 * Shows a company's service information and offers contact and share actions. On creation both
 * presenters are attached with this screen as their view, the click handlers are set, and company
 * info is requested. The info response fills the texts and logo and is kept in `company`. The
 * share button uses that saved company's id to request share data, which is then shared to WeChat.
 * The three service buttons request service phones, and the phone response opens a call dialog.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.base.library.setMultipleClick
import com.base.library.expansion.setColorText
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.ServicePhones
import com.dorverix.app.bean.ShareCompany
import com.dorverix.app.bean.WebHelps
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.GetWebHelpsContract
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.GetWebHelpsPresenter
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 *  企业服务
 */
class QiYeFuWuUI : FullUI(), GetCompanyIdContract.View, GetWebHelpsContract.View {

    private val mPresenter by lazy { GetCompanyIdPresenter() }
    private val getWebHelpsPresenter by lazy { GetWebHelpsPresenter() }

    /**
     * Null until bindData runs; the share button reads it, so taps before the info arrives do
     * nothing.
     */
    private var company: CompanyInfo.CompanyInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_qiyefuwu)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        // Both presenters are attached before any request below or any click can use them.
        mPresenter.attachView(this)
        getWebHelpsPresenter.attachView(this)
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.btnQiYe).setMultipleClick {
            getWebHelpsPresenter.loadServicePhones(JsonObject())
        }
        // This button and btnQiYe2 forward their taps to btnQiYe, so all three trigger the same
        // service phone request.
        findViewById<ConstraintLayout>(R.id.btnQiYe1).setMultipleClick {
            findViewById<ConstraintLayout>(R.id.btnQiYe).callOnClick()
        }
        findViewById<ConstraintLayout>(R.id.btnQiYe2).setMultipleClick {
            findViewById<ConstraintLayout>(R.id.btnQiYe).callOnClick()
        }
        findViewById<ConstraintLayout>(R.id.btnQiYe3).setMultipleClick {
            // With no company loaded the tap is dropped, and no request is sent.
            company?.let {
                getWebHelpsPresenter.loadShareCompany(JsonObject().apply {
                    addProperty("code", it.companyId)
                })
            }
        }
        // The info request goes out last, after every view and handler it may touch is ready.
        mPresenter.getCompanyId(buildParams())
    }

    /**
     * Always an empty JSON object; the company info request carries no fields.
     */
    fun buildParams(): JsonObject = JsonObject()

    override fun bindData(data: CompanyInfo) {
        company = data.data
        findViewById<TextView>(R.id.tvName).text = data.data?.companyName ?: ""
        val createTime = data.data?.createTime ?: ""
        findViewById<TextView>(R.id.tv1).text = "企业于${createTime}创建"
        GlideApp.with(this@QiYeFuWuUI).loadAvatar(
            data.data?.companyLogo,
            findViewById<ImageView>(R.id.iv)
        )
        // Shown only when isAgent is exactly the string "1"; null or any other value hides it.
        findViewById<ConstraintLayout>(R.id.layout5).visibility =
            if (company?.isAgent == "1") View.VISIBLE else View.GONE
        val endTime = data.data?.endTime ?: ""
        findViewById<TextView>(R.id.tv2).text = "使用到期日期：$endTime"
        // The second argument is the end time alone, matching the part of the first text that is
        // passed along with the colour.
        findViewById<TextView>(R.id.tvDate1).setColorText(
            "名片将于${endTime}到期",
            "${data.data?.endTime ?: ""}",
            ContextCompat.getColor(this@QiYeFuWuUI, R.color.c_108bff)
        )
        // With availableNum 3 and currentNum 10 this reads "名片已使用3/10人" with "3/10" passed for
        // colouring; a missing count becomes "0".
        findViewById<TextView>(R.id.tvDate2).setColorText(
            "名片已使用${data.data?.availableNum ?: "0"}/${data.data?.currentNum ?: "0"}人",
            "${data.data?.availableNum ?: "0"}/${data.data?.currentNum ?: "0"}",
            ContextCompat.getColor(this@QiYeFuWuUI, R.color.c_108bff)
        )
        findViewById<TextView>(R.id.tvDate3).setColorText(
            "功能将于${data.data?.endTime ?: ""}到期",
            "${data.data?.endTime ?: ""}",
            ContextCompat.getColor(this@QiYeFuWuUI, R.color.c_108bff)
        )
    }

    override fun bindDataList(isRefresh: Boolean, data: MutableList<WebHelps>?) {
    }

    override fun bindServicePhones(data: ServicePhones?) {
        // Opens a call dialog for the phone number in the service phones response.
        CallPhoneDialog(this@QiYeFuWuUI, data?.phone.toString()) {

        }.show()
    }

    override fun bindShareCompany(data: ShareCompany?) {
        // A missing URL becomes an empty string, and a missing title or description falls back to
        // the literal words below.
        val umWeb = UMWeb(
            data?.url ?: ""
        )
        umWeb.setThumb(UMImage(this, R.mipmap.ic_share))
        umWeb.title = data?.title ?: "title"
        umWeb.description = data?.description ?: "description"
        // Shares only to WeChat, with no result callback.
        ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umWeb).setCallback(null).share()
    }

    companion object {
        /**
         * Starts this screen with no extras, because it requests its own data in onCreate.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, QiYeFuWuUI::class.java))
        }
    }
}
