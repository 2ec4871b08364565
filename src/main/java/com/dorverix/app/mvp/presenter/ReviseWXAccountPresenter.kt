/*
 * Rebinds the user's WeChat account in two steps. getAuthInfo first checks that WeChat is
 * installed and fetches the platform profile through UMShareAPI. authLogin then turns that profile
 * into a JSON body and calls reviseWXAccount. After the server accepts it, the avatar URL and
 * nickname from that same body are written into the cached login data, and the cache is saved.
 */
package com.dorverix.app.mvp.presenter

import android.app.Activity

import cn.jpush.android.api.JPushInterface

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ReviseWXAccountContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI

class ReviseWXAccountPresenter : BasePresenter<ReviseWXAccountContract.View>(), ReviseWXAccountContract.Presenter {
    override fun reviseWXAccount(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService()
                .reviseWXAccount(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { httpBaseBean ->
                    mRootView?.run {
                        dismissLoading()
                        // The new avatar and nickname come from the request JSON, not the
                        // response. This assumes "headimgurl" and "nickname" are present as
                        // strings, as authLogin sets them.
                        val loginData = YouMiApplication.loginData
                        loginData?.let {
                            it.weChatAvatarUrl = jsonParams.get("headimgurl").asString
                        }
                        loginData?.let {
                            it.weChatUserName = jsonParams.get("nickname").asString
                        }
                        // Saving runs even when loginData is null, because the null checks above
                        // guard only the field writes.
                        YouMiApplication.saveLoginCache(loginData)
                        reviseWXAccountSuccess()
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

    override fun getAuthInfo(context: Activity, media: SHARE_MEDIA) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        // If WeChat is missing, the user sees a toast and authorization never starts.
        if (!api.isWXAppInstalled) {
            mRootView?.showToastMsg("没有安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // Only onComplete does any work. Start, error and cancel callbacks are empty, so a failed
        // or cancelled authorization gives the view no feedback.
        UMShareAPI.get(context).getPlatformInfo(context, media, object : UMAuthListener {
            override fun onComplete(p: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) = authLogin(context, media, data)
            override fun onStart(p: SHARE_MEDIA) {}
            override fun onError(p: SHARE_MEDIA, action: Int, t: Throwable?) {}
            override fun onCancel(p: SHARE_MEDIA, action: Int) {}
        })
    }

    /**
     * Reads the profile map by key, so any missing key leaves that local null. Gson's addProperty
     * then stores JSON null for it.
     */
    private fun authLogin(context: Activity, media: SHARE_MEDIA, map: Map<String, String>) {
        val openid = map["openid"]
        val unionid = map["unionid"]//微信特有
        val name = map["name"]//名字
        val gender = map["gender"]//性别
        val province = map["province"]//省份
        val city = map["city"]//城市
        val country = map["country"]//国家
        val iconurl = map["iconurl"]//头像
        val accessToken = map["accessToken"]//这个是微信登录用来请求的token
        when (media) {
            SHARE_MEDIA.QQ//QQ登录
            -> {
            }
            SHARE_MEDIA.WEIXIN//微信登录
            -> {
            }
            else -> {
            }
        }
        //拿到信息后请求自己的服务器吧

        val jsonParams = JsonObject()
        jsonParams.addProperty("openid", openid)
        jsonParams.addProperty("nickname", name)
        // Only the exact gender string "男" maps to 1. Any other value, including null, gives 0.
        jsonParams.addProperty("sex", if ("男" == gender) 1 else 0)
        jsonParams.addProperty("province", province)
        jsonParams.addProperty("city", city)
        jsonParams.addProperty("country", country)
        jsonParams.addProperty("headimgurl", iconurl)
        jsonParams.addProperty("unionid", unionid)
        jsonParams.addProperty("accesstoken", accessToken)
        // Sends the JPush registration ID with the request so the server can link this device's
        // push ID to the account.
        jsonParams.addProperty("pushDeviceId", JPushInterface.getRegistrationID(context))
        jsonParams.addProperty("deviceType", "android")
        reviseWXAccount(jsonParams)
    }

}
