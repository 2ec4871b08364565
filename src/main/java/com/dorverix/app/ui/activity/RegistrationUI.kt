/*
 * Takes a phone number for an account that has none and moves to the code-verification screen. The
 * only check is that the trimmed input is 11 characters long.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_registration.*

/**
 * 绑定手机号：微信登录后没有手机号的用户输入手机号，再到验证码界面绑定
 */
class RegistrationUI : FullUI() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegistrationUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_registration)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        back.setMultipleClick { finish() }
        btnNext.setMultipleClick {
            // trim removes spaces at the ends, so " 13800138000 " still counts as 11 characters.
            val phone = etPhone.text.toString().trim()
            // For example, "1380013800" has 10 characters and only shows the toast.
            if (phone.length != 11) {
                showToast("请输入正确的手机号")
                return@setMultipleClick
            }
            AuthCodeLoginUI2.start(this, phone, true)
        }
    }
}
