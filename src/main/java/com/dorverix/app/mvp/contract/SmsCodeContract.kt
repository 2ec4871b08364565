/*
 * Declares the SMS verification contract: requesting a code, binding a phone and checking a code
 * each have their own view callback.
 */
package com.dorverix.app.mvp.contract

import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SmsCodeContract {
    interface View : IBaseView {
        fun bindPhoneSuccess()
        /**
         * Carries the countdown state together with whether the control is enabled and the text to
         * show.
         */
        fun codeTiming(isTiming: Boolean, enable: Boolean, message: CharSequence)
        fun checkSmsCodeSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun getVerifyCode(phone: String)
        fun bindPhone(phone: String)
        fun checkSmsCode(phone: String, smsCode: String)
    }
}
