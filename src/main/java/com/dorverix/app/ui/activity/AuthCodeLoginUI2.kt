/*
 * Handles the screen where the user types the six-digit SMS code sent to a phone number passed in
 * the launching intent. onCreate reads the phone and the bind flag, requests a code at once, and
 * watches the input field. In bind mode a full code goes to SmsCodePresenter for checking, and
 * success then binds the phone. Otherwise the code and phone go to LoginPresenter as a JSON login
 * request. Both flows end in the same routing on YouMiApplication.loginData, and the presenter's
 * countdown drives the resend button.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.mvp.contract.LoginContract
import com.dorverix.app.mvp.contract.SmsCodeContract
import com.dorverix.app.mvp.presenter.LoginPresenter
import com.dorverix.app.mvp.presenter.SmsCodePresenter
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * 验证码登录-输入验证界面(短信验证码登录)
 */
class AuthCodeLoginUI2: FullUI(), SmsCodeContract.View, LoginContract.View
{

    // Sends, checks and binds codes; it must be attached in onCreate before its first call there.
    private val mPresenter: SmsCodePresenter by lazy { SmsCodePresenter() }

    private val loginPresenter: LoginPresenter by lazy { LoginPresenter() }

    // Set from the "isZhuCe" extra; true picks the check-then-bind flow, false the direct login.
    private var isBangDing : Boolean = false

    private var phone : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_authentication_code_login_2)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()

        mPresenter.attachView(this)

        loginPresenter.attachView(this)

        // The !! throws if the activity is started without an "ID" extra; start() always puts one.
        phone = intent.getStringExtra("ID")!!

        isBangDing = intent.getBooleanExtra("isZhuCe",false)

        findViewById<TextView>(R.id.tv1).text =  if(isBangDing)
        {
            "绑定手机号"
        }else{
            "输入6位验证码"
        }

        findViewById<TextView>(R.id.tv2).text = "我们向${phone}发送了一个验证码， 请在下方输入。"

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        val editText = findViewById<EditText>(R.id.etPhone)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs on every edit but submits only when the text is exactly six characters
            // long, so deleting a digit and retyping it submits again.
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                if (input.isEmpty()) return
                // 输满6位验证码后自动提交
                if (input.length == 6) {
                    if(isBangDing)
                    {
                        // The code is checked first; checkSmsCodeSuccess then binds the phone.
                        mPresenter.checkSmsCode(phone, input)
                    }
                    else
                    {
                        // params is rebuilt on each read, so it carries the code currently in the
                        // field.
                        loginPresenter.phoneLogin(params)
                    }
                }
            }

        })

        findViewById<TextView>(R.id.tv5).setMultipleClick {
            mPresenter.getVerifyCode(phone)
        }

        findViewById<ImageView>(R.id.ivRule).setOnClickListener {
            findViewById<ImageView>(R.id.ivRule).isSelected = !findViewById<ImageView>(R.id.ivRule).isSelected
        }

        // Requests a code as soon as the screen opens, so the user need not tap tv5 first.
        mPresenter.getVerifyCode(phone)
    }


    // Builds the login body, for example {"mobile": phone, "code": "123456"}.
    private val params: JsonObject get() {
        val json = JsonObject()
        json.addProperty("mobile", phone)
        var verifyCode : EditText = findViewById(R.id.etPhone)
        json.addProperty("code",verifyCode.text.toString())

        return json
    }

    // Called by the presenter during the resend countdown to set the button's enabled state and
    // label.
    override fun codeTiming(isTiming: Boolean, enable: Boolean, message: CharSequence) {
        findViewById<TextView>(R.id.tv5).isEnabled = enable
        findViewById<TextView>(R.id.tv5).text = message
    }

    // Reads the extra again; it holds the same value as isBangDing.
    override fun checkSmsCodeSuccess() {
        var isZhuCe= intent.getBooleanExtra("isZhuCe", false)
        if(isZhuCe) {
            mPresenter.bindPhone(phone)
        }else{
            AppHomeUI.start(this)
        }
    }

    // Routing: an empty, null or "0" companyId goes to InformationUI1, as does an empty, null or
    // "0" cardId; only both set reach AppHomeUI. For example, companyId "5" with cardId "0" opens
    // InformationUI1. A null loginData also counts as empty.
    override fun bindPhoneSuccess() {
        val loginData = YouMiApplication.loginData
        if (loginData?.companyId.isNullOrEmpty() || loginData?.companyId == "0") {
            InformationUI1.start(this@AuthCodeLoginUI2)
        } else {
            if (loginData?.cardId.isNullOrEmpty() || loginData?.cardId == "0") {
                InformationUI1.start(this@AuthCodeLoginUI2)
            } else {
                AppHomeUI.start(this@AuthCodeLoginUI2)
            }
        }
    }

    // Applies the same routing as bindPhoneSuccess after a successful login.
    override fun imLoginSuccess() {
        val loginData = YouMiApplication.loginData
        if (loginData?.companyId.isNullOrEmpty() || loginData?.companyId == "0") {
            InformationUI1.start(this@AuthCodeLoginUI2)
        } else {
            if (loginData?.cardId.isNullOrEmpty() || loginData?.cardId == "0") {
                InformationUI1.start(this@AuthCodeLoginUI2)
            } else {
                AppHomeUI.start(this@AuthCodeLoginUI2)
            }
        }
    }


    // Contract callbacks left empty on this screen.
    override fun phoneAuthPreSuccess(authHelper: PhoneNumberAuthHelper) {

    }

    override fun toZhuCe() {

    }


    companion object
    {
        // bangding defaults to false, which opens the login flow.
        fun start(context: Context, phone: String, bangding: Boolean = false) {
            val intent = Intent(context, AuthCodeLoginUI2::class.java)
            intent.putExtra("ID", phone)
            intent.putExtra("isZhuCe",bangding)
            context.startActivity(intent)
        }

    }
}
