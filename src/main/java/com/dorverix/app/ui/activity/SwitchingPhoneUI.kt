/*
 * Changes the account's phone number. It shows the current number from login data, and a tap on
 * tv6 asks SmsCodePresenter for a code sent to that old number. The presenter drives tv6's
 * countdown through codeTiming. ivPhone submits the new number through bindPhone. On success it
 * posts SwitchingEvent, shows a toast and closes.
 */
package com.dorverix.app.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.SmsCodeContract
import com.dorverix.app.mvp.presenter.SmsCodePresenter
import kotlinx.android.synthetic.main.ui_switching_phone.*
import org.greenrobot.eventbus.EventBus

//切换手机号
class SwitchingPhoneUI : FullUI(), SmsCodeContract.View {

    private val mPresenter: SmsCodePresenter by lazy { SmsCodePresenter() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_switching_phone)
        mPresenter.attachView(this)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        back.setMultipleClick {
            finish()
        }
        // If loginData is null the template prints "null" after the prefix.
        tv2.text = "原手机号：+86 ${YouMiApplication.loginData?.phone}"

        tv6.setMultipleClick {
            // Requests the code for the old number; with no login data, toString() sends the text
            // "null".
            mPresenter.getVerifyCode(YouMiApplication.loginData?.phone.toString())

        }
        ivPhone.setMultipleClick {
            // Rejects an empty field before any request is sent.
            if (etPhone.text.isNullOrEmpty()) {
                showToast(this@SwitchingPhoneUI, "请输入手机号")
                return@setMultipleClick
            }
            // Only the new number is passed; no code typed on this screen is included.
            mPresenter.bindPhone(etPhone.text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun codeTiming(isTiming: Boolean, enable: Boolean, message: CharSequence) {
        tv6.isEnabled = enable
        tv6.text = message
    }

    override fun checkSmsCodeSuccess() {
    }

    override fun bindPhoneSuccess() {
        // Tells EventBus subscribers that the phone number changed before this screen closes.
        EventBus.getDefault().post(SwitchingEvent())
        showToast(this, "更换成功")
        finish()
    }


    companion object {
        fun start(context: Context) {

            val intent = Intent(context, SwitchingPhoneUI::class.java)
            context.startActivity(intent)
        }
    }
}
