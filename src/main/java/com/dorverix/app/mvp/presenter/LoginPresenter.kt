/*
 * Runs the app's login flows: carrier one-key login through PhoneNumberAuthHelper, login from
 * caller-built phone parameters, and third-party login through UMShareAPI. Each flow signs a
 * JsonObject with ApiService.sign, sends it through RetrofitManager.service on an io-to-main
 * schedule, and registers the disposable with addSubscription. A returned user with a null or
 * empty phone is cached and the view is sent to toZhuCe; otherwise the user goes to
 * ImTokenPresenter.imLogin. One-key login needs phoneAuthPre first, which hands the prepared
 * helper to the view; phoneAuth then sets the page UI, installs the token listener and requests a
 * token that oneKeyLogin exchanges.
 */
package com.dorverix.app.mvp.presenter

import android.app.Activity
import android.graphics.Color
import android.util.Log
import androidx.core.content.ContextCompat
import cn.jpush.android.api.JPushInterface
import com.base.library.getLogTag
import com.base.library.utils.LogUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.LoginContract
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import com.tencent.im.presenter.ImTokenPresenter
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {
    /**
     * TIM登陆
     */
    private val imPresenter by lazy { ImTokenPresenter() }

    /**
     * The same view is attached to imPresenter, so IM login results reach the login view;
     * imPresenter is created lazily on this first access.
     */
    override fun attachView(mRootView: LoginContract.View) {
        super.attachView(mRootView)
        imPresenter.attachView(mRootView)
    }

    /**
     * Called only from phoneAuth's token listener once a carrier token is read; authHelper is
     * passed on to imLogin and is also used to hide the auth page's loading state when the request
     * fails.
     */
    fun oneKeyLogin(loginToken: String?, deviceId: String?, authHelper: PhoneNumberAuthHelper) {
        val params = JsonObject()
        params.addProperty("loginToken", loginToken)
        params.addProperty("pushDeviceId", deviceId)//推送id
        params.addProperty("deviceType", "android")//android
        val disposable = RetrofitManager.service.onKeyLogin(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer(true) { lastLoginUser ->
                    imPresenter.imLogin(lastLoginUser!!, authHelper)
                },
                errorConsumer {
                    // No showLoading is called in this flow, so the error path only clears the
                    // helper's own loading indicator.
                    authHelper.hideLoginLoading()
                }
            )
        addSubscription(disposable)
    }

    /**
     * Neither login nor bindPhone sends a request; the working paths are phoneLogin, authLogin and
     * oneKeyLogin.
     */
    override fun login(phone: String, code: String, deviceId: String) {

    }

    /**
     * jsonParams is signed and sent as given; the success branch is the same as in authLogin.
     */
    override fun phoneLogin(jsonParams: JsonObject) {
        val disposable = RetrofitManager.service.phoneLogin(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer { lastLoginUser ->
                    if (lastLoginUser?.phone.isNullOrEmpty()) {
                        // A user with a null or empty phone is saved to the login cache before the
                        // view moves to toZhuCe, so that screen can read it.
                        YouMiApplication.saveLoginCache(lastLoginUser!!)
                        mRootView?.dismissLoading()
                        mRootView?.toZhuCe()
                    } else {
                        //获取成功，开始im登陆流程
                        mRootView?.dismissLoading()
                        imPresenter.imLogin(lastLoginUser!!)

                    }
                },
                errorConsumer()
            )
        // The loading view receives the disposable after subscribe has already started the
        // request.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

    /**
     * Renames social-platform fields to the server's names (name to nickname, iconurl to
     * headimgurl, accessToken to accesstoken); a key missing from p2 yields a null property.
     */
    private fun authLogin(context: Activity, media: SHARE_MEDIA, requestCode: Int, p2: Map<String, String>) {
        val openid = p2["openid"]
        val unionid = p2["unionid"]
        val name = p2.get("name")
        val gender = p2["gender"]
        val province = p2.get("province")
        val city = p2.get("city")
        val country = p2.get("country")
        val iconurl = p2["iconurl"]
        val accessToken = p2["accessToken"]

        val params = JsonObject()
        params.addProperty("openid", openid)
        params.addProperty("nickname", name)
        // For example, gender "男" sends sex 1; any other value, or no gender key, sends 0.
        params.addProperty("sex", if (gender == "男") 1 else 0)
        params.addProperty("province", province)
        params.addProperty("city", city)
        params.addProperty("country", country)
        params.addProperty("headimgurl", iconurl)
        params.addProperty("unionid", unionid)
        params.addProperty("accesstoken", accessToken)
        // The JPush registration id is read at call time and sent with every third-party login.
        params.addProperty("pushDeviceId", JPushInterface.getRegistrationID(context))//推送id
        params.addProperty("deviceType", "android")//android
        Log.e("测试", p2.keys.toString())
        val disposable = RetrofitManager.service.authLogin(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer { lastLoginUser ->
                    if (lastLoginUser?.phone.isNullOrEmpty()) {
                        YouMiApplication.saveLoginCache(lastLoginUser!!)
                        mRootView?.dismissLoading()
                        mRootView?.toZhuCe()
                    } else {
                        //获取成功，开始im登陆流程
                        mRootView?.dismissLoading()
                        imPresenter.imLogin(lastLoginUser!!)

                    }
                },
                errorConsumer()
            )
        mRootView?.showLoading(disposable)
        addSubscription(disposable)

    }

    override fun bindPhone(params: JsonObject) {
    }

    override fun getAuthInfo(context: Activity, media: SHARE_MEDIA, requestCode: Int) {
        // The share config is set on the UMShareAPI instance before getPlatformInfo, so it applies
        // to this request.
        UMShareAPI.get(context).apply {
            setShareConfig(UMShareConfig().isNeedAuthOnGetUserInfo(true))
        }.getPlatformInfo(context, media, object : UMAuthListener {
            override fun onComplete(media: SHARE_MEDIA, action: Int, data: MutableMap<String, String>?) {
                // A null or empty result is treated as failure, so authLogin only receives a
                // non-empty map.
                if (data.isNullOrEmpty()) {
                    mRootView?.showError("授权失败")
                } else {
                    authLogin(context, media, requestCode, data)
                }
            }

            override fun onCancel(media: SHARE_MEDIA, action: Int) {
                mRootView?.showError("授权取消")
            }

            override fun onError(media: SHARE_MEDIA, action: Int, error: Throwable?) {
                // A null error shows an empty message.
                mRootView?.showError(error?.toString() ?: "")
            }

            override fun onStart(media: SHARE_MEDIA) {
            }
        })
    }

    /**
     * Prepares one-key login: it gets the helper, sets the SDK info, then preloads the login page
     * with a 15000 ms timeout. On success the helper goes to the view, which supplies it to
     * phoneAuth later; on failure the result is only logged and the view is not told.
     */
    override fun phoneAuthPre(context: Activity) {
        val phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            override fun onTokenSuccess(token: String?) {
            }

            override fun onTokenFailed(error: String?) {
            }
        })
        //初始化SDK信息
        phoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET")
        //加速环境监测授权页初始化加载
        phoneNumberAuthHelper.accelerateLoginPage(15000, object : PreLoginResultListener {
            override fun onTokenSuccess(vendor: String) {
                LogUtil.i(getLogTag(this@LoginPresenter), "PreLoginResultListener -> success :" + vendor)
                // The view is updated on the UI thread rather than directly in the callback.
                context.runOnUiThread {
                    mRootView?.phoneAuthPreSuccess(phoneNumberAuthHelper)
                }
            }

            override fun onTokenFailed(vendor: String?, message: String?) {
                LogUtil.e(getLogTag(this@LoginPresenter), "PreLoginResultListener -> Failed :" + message)
            }

        })
    }

    /**
     * 一键登录
     * @param context Activity
     * @param deviceId String?
     * @param authHelper PhoneNumberAuthHelper
     */
    override fun phoneAuth(context: Activity, deviceId: String?, authHelper: PhoneNumberAuthHelper) {
        //校验授权环境
        if (!authHelper.checkEnvAvailable()) {
            // An unusable environment is reported with code 1002, and the method returns before
            // any UI config or listener is installed.
            context.runOnUiThread {
                mRootView?.showError("请检查蜂窝数据网络开关是否开启", 1002)
            }
            return
        }
        // UI config and the auth listener are both set before getLoginToken, so the page that
        // opens uses them.
        setUiConfig(context, authHelper)
        authHelper.setAuthListener(object : TokenResultListener {
            override fun onTokenSuccess(json: String) {
                LogUtil.i(getLogTag(this@LoginPresenter), "TokenResultListener2 -> success :" + json)
                try {
                    // A missing "code" or "token" field, or non-JSON text, throws here and ends in
                    // the catch block, which hides the loading state.
                    val jsonObject = JsonParser().parse(json).asJsonObject
                    // Only code "600000" reads the token and calls oneKeyLogin; every other code
                    // takes no action here.
                    when (jsonObject.get("code").asString) {
                        "600000" -> {
                            val loginToken = jsonObject.get("token").asString
                            oneKeyLogin(loginToken, deviceId, authHelper)
                        }
                        "600001" -> {
                        }
                        else -> {

                        }
                    }
                } catch (e: Exception) {
                    context.runOnUiThread {
                        authHelper.hideLoginLoading()
                    }
                }
            }

            override fun onTokenFailed(error: String?) {
                LogUtil.e(getLogTag(this@LoginPresenter), "TokenResultListener2 -> Failed :" + error)
                // The carrier's failure text is only logged; the user sees the loading state end
                // with no message.
                context.runOnUiThread {
                    authHelper.hideLoginLoading()
                }
            }
        })
        //拉起授权登录页
        authHelper.getLoginToken(context, 15000)
    }

    private fun setUiConfig(context: Activity, authHelper: PhoneNumberAuthHelper) {
        // Colors come from R.color.colorAccent, and the logo and button background are given as
        // drawable names as strings.
        val mAuthUIConfig = AuthUIConfig.Builder()
            .setStatusBarColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccent
                )
            )//设置状态栏颜色
            .setLightColor(false)//设置状态栏深色浅色,true表示浅色背景，深色字体
            .setNavReturnImgWidth(20)//返回按钮图片尺寸
            .setNavColor(ContextCompat.getColor(context, R.color.colorAccent))//设置导航栏颜色
            .setNavText("免密登录")//设置导航栏文字
            .setNavTextColor(Color.WHITE)//设置导航栏文字颜色
            .setLogoImgPath("logo")//登录页Logo图片名字
            .setLogoHidden(false)//设置登录页Logo是否隐藏
            .setLogBtnBackgroundPath("shape_108bff_radius5")//设置登录页登录按钮背景
            .setLogBtnHeight(44)//设置登录按钮高度
            .setLogBtnText("立即登录")//设置登录按钮文字
            .setLogBtnTextColor(Color.WHITE)//设置登录按钮文字颜色
            .setNumberColor(Color.WHITE)//设置号码栏字体颜色
            .setNumberSize(28)//设置号码栏字号
            .setNumberColor(Color.BLACK)//设置号码栏字体颜色
            .create()
        // setUiConfig is called from phoneAuth before the listener is set and before
        // getLoginToken, so the config is in place when the page opens.
        authHelper.setAuthUIConfig(mAuthUIConfig)
    }
}
