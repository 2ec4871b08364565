/*
 * Runs the login screen, where WeChat, SMS-code and one-tap phone login are each blocked until the
 * ivRule agreement checkbox is selected, and then handed to LoginPresenter. onCreate attaches both
 * presenters and starts phone-auth preparation. When the presenter reports back through
 * phoneAuthPreSuccess, the helper is stored and either used at once or wired to btnLogin. After
 * login, imLoginSuccess picks the next screen from YouMiApplication.loginData. An
 * UnRegisteredEvent arriving over EventBus replays the WeChat button, and the registration made in
 * onCreate is undone in onDestroy.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.jpush.android.api.JPushInterface

import com.base.library.AppManager
import com.base.library.event.UnRegisteredEvent
import com.base.library.expansion.setClickText
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.mvp.contract.ChoosingBusinessListContract
import com.dorverix.app.mvp.contract.LoginContract
import com.dorverix.app.mvp.presenter.ChoosingBusinessListPresenter
import com.dorverix.app.mvp.presenter.LoginPresenter
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.umeng.socialize.bean.SHARE_MEDIA

import java.lang.reflect.Method

import kotlinx.android.synthetic.main.ui_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginUI: FullUI(),LoginContract.View, ChoosingBusinessListContract.View {
    private var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Set when the user taps login before a helper exists, so phoneAuthPreSuccess goes straight
     * into phoneAuth without a second tap.
     */
    private var isPhoneAuth=false
    private val mPresenter by lazy {
        LoginPresenter()
    }
    /**
     * Back opens the home screen instead of finishing, so this activity stays in its task under
     * the launcher.
     */
    override fun onBackPressed() {
        finishApp()
    }
    private fun finishApp(){
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startMain.addCategory(Intent.CATEGORY_HOME)
        startActivity(startMain)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_login)
        setNightStatus()
        mPresenter.attachView(this)
        // Preparation starts at creation, so phoneAuthPreSuccess can arrive before any tap and
        // reveal btnLogin.
        mPresenter.phoneAuthPre(this)
        choosingBusinessListPresenter.attachView(this)
        btnWeChat.setMultipleClick {
            if (!ivRule.isSelected) {
                showToast("请阅读并同意示例应用《用户协议》和《隐私协议》")
                return@setMultipleClick
            }
            mPresenter.getAuthInfo(this, SHARE_MEDIA.WEIXIN,BindMobileCode)
        }
        btnCodeLogin.setMultipleClick {
            if (!ivRule.isSelected) {
                showToast("请阅读并同意示例应用《用户协议》和《隐私协议》")
                return@setMultipleClick
            }
            AuthCodeLoginUI.start(this)
        }
        tvRule.text="登录即代表您已同意示例应用《用户协议》和《隐私协议》"
        // The lambda receives the tapped substring, which is matched against the same two
        // bracketed literals to open the matching WebUI page; changing the literal text in one
        // place but not the others breaks the match.
        tvRule.setClickText(ContextCompat.getColor(this, R.color.c_108bff),tvRule.text.toString(),arrayOf("《用户协议》","《隐私协议》")){ da->
            when(da){
                "《隐私协议》"->{
                    WebUI.start(this,"隐私政策","https://app.example/htmls/article/info/001002004.html")
                }
                "《用户协议》"->{
                    WebUI.start(this,"用户协议","https://app.example/htmls/article/info/001002001.html")
                }
            }
        }
        btnLogin.setMultipleClick {
            // With a helper, login proceeds after the agreement check; without one, the run branch
            // re-runs preparation, but only while isMobile reports mobile data on.
            authHelper?.apply {
                if (!ivRule.isSelected) {
                    showToast("请阅读并同意示例应用《用户协议》和《隐私协议》")
                    return@setMultipleClick
                }
                mPresenter.phoneAuth(this@LoginUI,JPushInterface.getRegistrationID(this@LoginUI),authHelper!!)
            }?:run {
                if (isMobile(this)){
                    if (!ivRule.isSelected) {
                        showToast("请阅读并同意示例应用《用户协议》和《隐私协议》")
                        return@setMultipleClick
                    }
                    // Set before preparation is re-run so the success callback completes the login
                    // itself.
                    isPhoneAuth=true
                    mPresenter.phoneAuthPre(this)
                }else{
                    showToast("请打开移动数据")
                }
            }
        }
        ivRule.setOnClickListener {
            ivRule.isSelected=!ivRule.isSelected
        }
        EventBus.getDefault().register(this)
    }
    private fun checkPermission(context: Context, permission: String): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
    override fun phoneAuthPreSuccess(authHelper: PhoneNumberAuthHelper) {
        btnLogin.visibility=View.VISIBLE
        // Stored so later taps on the listener set in onCreate take the authHelper branch.
        this.authHelper=authHelper
        if (isPhoneAuth){
            mPresenter.phoneAuth(this,JPushInterface.getRegistrationID(this),authHelper)
        }else{
            // This replaces the onCreate listener on btnLogin; the new one uses the captured
            // helper and skips the mobile-data check.
            btnLogin.setMultipleClick {
                if (!ivRule.isSelected) {
                    showToast("请阅读并同意示例应用《用户协议》和《隐私协议》")
                    return@setMultipleClick
                }
                mPresenter.phoneAuth(this,JPushInterface.getRegistrationID(this),authHelper)
            }
        }
    }
    // Reads the hidden mobile-data switch via reflection; treats it as enabled when unavailable
    fun isMobile(context: Context): Boolean {
        try {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val method: Method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
            method.isAccessible = true
            return method.invoke(cm) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }
    override fun toZhuCe() {
      RegistrationUI.start(this)
    }

    override fun imLoginSuccess() {
        // A null or empty companyId or "0" goes to InformationUI1; otherwise cardId is checked the
        // same way, and only when both are set does AppHomeUI open. For example, companyId "12"
        // with cardId "0" opens InformationUI1.
        if (YouMiApplication.loginData?.companyId.isNullOrEmpty()||YouMiApplication.loginData?.companyId=="0"){
            InformationUI1.start(this)
        }else{
            if (YouMiApplication.loginData?.cardId.isNullOrEmpty()||YouMiApplication.loginData?.cardId=="0"){
               InformationUI1.start(this)
            }else{
                AppHomeUI.start(this)
            }
        }
    }

    /**
     * A non-empty company list leads to ChoosingBusinessUI; a null or empty one leads to
     * InformationUI1.
     */
    override fun bindCommodityList(isRefresh: Boolean, data: MutableList<CompanyList>?) {
        if (!data.isNullOrEmpty()) {
            ChoosingBusinessUI.start(this)
        }else{
            InformationUI1.start(this)
        }
    }
    private val BindMobileCode=100
    @Subscribe
    fun unRegisteredEvent(unRegisteredEvent: UnRegisteredEvent) {
        // callOnClick runs the WeChat listener, so the agreement check still applies to this
        // replay.
        btnWeChat.callOnClick()
    }
    companion object {
        /**
         * NEW_TASK lets callers start this from a non-activity context; afterwards every tracked
         * activity except LoginUI instances is finished.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginUI::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            AppManager.getActivitys().forEach {
                if (it !is LoginUI){
                    it.finish()
                }
            }
        }
    }
    /**
     * Lazy, so its first use in onCreate creates it even though it is declared further down.
     */
    private val choosingBusinessListPresenter by lazy {
        ChoosingBusinessListPresenter()
    }
    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the screen once it is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
