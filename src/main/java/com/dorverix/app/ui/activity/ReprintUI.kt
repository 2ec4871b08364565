/*
 * Takes an article link, either prefilled from the "Data" extra or typed in. It sends the link to
 * the reprint presenter only when it starts with the expected article prefix and has something
 * after it. The parsed title, body and cover come back through bindData or getHtmlTitleSuccess,
 * and are forwarded with the link to WriteArticleNextUI. All three presenters are attached in
 * onCreate so their callbacks reach this screen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ReprintArticle
import com.dorverix.app.mvp.contract.GetHtmlTitleContract
import com.dorverix.app.mvp.contract.InsertUserCommonListContract
import com.dorverix.app.mvp.contract.ReprintArticleContract
import com.dorverix.app.mvp.presenter.GetHtmlTitlePresenter
import com.dorverix.app.mvp.presenter.InsertUserCommonListPresenter
import com.dorverix.app.mvp.presenter.ReprintArticlePresenter
import kotlinx.android.synthetic.main.ui_reprint.*

/**
 * 转载
 */
class ReprintUI : FullUI(),InsertUserCommonListContract.View,GetHtmlTitleContract.View,ReprintArticleContract.View{
    private val mPresenter: InsertUserCommonListPresenter by lazy { InsertUserCommonListPresenter() }
    private val getHtmlTitlePresenter: GetHtmlTitlePresenter by lazy { GetHtmlTitlePresenter() }
    private val reprintArticlePresenter: ReprintArticlePresenter by lazy { ReprintArticlePresenter() }
    // Comes from the "ID" extra and may be null when the screen is opened through start, which
    // passes no extras.
    private var commonId:String?=null
    private var text:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_reprint)
        initStatusBarHeight(titleLayout);setNightStatus()
        mPresenter.attachView(this)
        getHtmlTitlePresenter.attachView(this)
        reprintArticlePresenter.attachView(this)
        commonId = intent.getStringExtra("ID")
        text = intent.getStringExtra("Data")
        et.setText(text)
        back.setMultipleClick { finish() }
        btnNext.setMultipleClick {
            if (et.text == null || et.text.isEmpty()) {
                showToast(et.hint.toString())
                return@setMultipleClick
            }
            if (et.text.startsWith("https://mp.weixin.qq.com/s/") && et.text.length >= 28) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("url", et.text.toString())
                reprintArticlePresenter.reprintArticle(jsonObject)
                return@setMultipleClick
            }
            showToast("请输入公众号文章链接")
        }
    }

    // Adds commonId only when it is present and non-empty, so an absent id leaves the key out
    // rather than sending null; the type is fixed at "3".
    fun buildParams(): JsonObject {
        val jsonObject = JsonObject()
        if (!commonId.isNullOrEmpty())jsonObject.addProperty("commonId", commonId)
        jsonObject.addProperty("text", et.text.toString())
        jsonObject.addProperty("type", "3")
        return jsonObject
    }

    override fun insertUserCommonListSuccess() {
        showToast("保存成功")
        finish()
    }

    override fun getHtmlTitleSuccess(title: String,image: String,from: String,body:String) {
        Log.e("解析title=",title)
        Log.e("解析image=",image)
        Log.e("解析来源=",from)
        // Hands the entered link to the next screen along with the parsed fields.
        WriteArticleNextUI.start(this,title, body, et.text.toString(),image)
    }
    override fun bindData(data: ReprintArticle) {
        val title = data.data?.title?:""
        Log.e("解析title=",title)
        val coverImg = data.data?.coverImg?:""
        Log.e("解析image=",coverImg)
        val body = data.data?.body?:""
        Log.e("解析body=",body)
        // Any missing field, or a null data, becomes an empty string, so the next screen always
        // receives non-null values.
        WriteArticleNextUI.start(this, data.data?.title?:"", data.data?.body?:"", et.text.toString(),data.data?.coverImg?:"")
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ReprintUI::class.java))
    }
}
