package com.dorverix.app

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocation
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.bean.City
import com.dorverix.app.bean.CityBean
import com.dorverix.app.bean.ImToken
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.config.AppConfig
import com.dorverix.app.ui.activity.LoginUI
import com.dorverix.app.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import com.hjq.toast.ToastUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.youmi.BaseApplication

class YouMiApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        loginData = JsonUtil.getBean(PreferenceUtils.getPrefString(this, AppConfig.LoginCache), UserInfo::class.java)
        // The SDKs start only once the privacy policy is accepted (WelcomeUI.toHome); on later
        // launches that happens here.
        if (PreferenceUtils.getPrefBoolean(this, AppConfig.Privacy, false)) initAllSdk()
    }

    fun initAllSdk() {
        ToastUtils.init(this)
        JPushInterface.init(this)
        UMConfigure.init(this, UMENG_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin(WXPayEntryActivity.wxAppID, WX_SECRET)
        WXAPIFactory.createWXAPI(this, WXPayEntryActivity.wxAppID, true).registerApp(WXPayEntryActivity.wxAppID)
    }

    // The server refused the token: the login cache is dropped and LoginUI becomes the only screen.
    override fun toLogin(context: Context?) {
        saveLoginCache(null)
        LoginUI.start(context ?: this)
    }

    companion object {
        private const val UMENG_KEY = "YOUR_UMENG_KEY"
        private const val WX_SECRET = "YOUR_WX_SECRET"

        // The logged-in user, kept in the preference LoginCache by saveLoginCache. Callers use both
        // loginData and getLoginData(), so the property's JVM accessors take other names.
        @get:JvmName("loginDataValue")
        @set:JvmName("loginDataValue")
        var loginData: UserInfo? = null

        @JvmStatic
        fun getLoginData(): UserInfo? = loginData

        // The city the lead searches run in; used both as a property and by getAreaName()/
        // setAreaName().
        @get:JvmName("areaNameValue")
        @set:JvmName("areaNameValue")
        var areaName: String? = null

        @JvmStatic
        fun getAreaName(): String? = areaName

        @JvmStatic
        fun setAreaName(name: String?) {
            areaName = name
        }

        var selectArea: City? = null

        @JvmStatic
        fun getInstance(): YouMiApplication = BaseApplication.getInstance() as YouMiApplication

        @JvmStatic
        fun isLogin(): Boolean = !loginData?.token.isNullOrEmpty()

        // null logs out.
        @JvmStatic
        fun saveLoginCache(user: UserInfo?) {
            loginData = user
            PreferenceUtils.setPrefString(getInstance(), AppConfig.LoginCache, user?.let { JsonUtil.toJson(it) })
        }

        @JvmStatic
        fun saveImLoginCache(token: ImToken) {
            PreferenceUtils.setPrefString(getInstance(), AppConfig.IMLoginCache, JsonUtil.toJson(token))
        }

        @JvmStatic
        fun saveLocation(location: AMapLocation) {
            val json = JsonObject()
            json.addProperty("latitude", location.latitude)
            json.addProperty("longitude", location.longitude)
            json.addProperty("province", location.province)
            json.addProperty("city", location.city)
            json.addProperty("district", location.district)
            json.addProperty("address", location.address)
            PreferenceUtils.setPrefString(getInstance(), AppConfig.Location, json.toString())
        }

        /**
         * The province/city/district tree: the copy cached under AreaList, else the one shipped
         * in assets/BRCity.json, which is then cached. The callback runs at once.
         */
        @JvmStatic
        fun getArea(context: Context, callback: (List<City>) -> Unit) {
            var json = PreferenceUtils.getPrefString(context, AppConfig.AreaList)
            if (json.isEmpty()) {
                json = context.assets.open("BRCity.json").bufferedReader().use { it.readText() }
                PreferenceUtils.setPrefString(context, AppConfig.AreaList, json)
            }
            callback(JsonUtil.getBean(json, CityBean::class.java)?.data ?: ArrayList())
        }
    }
}
