/*
 * Handles the phone verification steps: requesting an SMS code, checking a typed code, and binding
 * a phone to the cached login. Each call signs a small JSON body built here and sends it.
 * Requesting a code also starts a 60-second countdown whose ticks drive the view's codeTiming
 * label until the retry text returns. Of the three requests, only checkSmsCode runs without a
 * loading state.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SmsCodeContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 发送验证码 Presenter 实现类
 */
class SmsCodePresenter : BasePresenter<SmsCodeContract.View>(), SmsCodeContract.Presenter {

    override fun getVerifyCode(phone: String) {
        val obj = JsonObject()
        obj.addProperty("phone", phone)

        val disposable = RetrofitManager.service.getSmsCode(ApiService.sign(obj))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        // This resets the view's timer state before the countdown starts. The
                        // success text is then shown, and the no-argument codeTiming() call
                        // resolves to the private countdown below.
                        codeTiming(false, false, "")
                        showSuccess("验证码已发送，倒计时结束后可重新获取")
                        codeTiming()
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }


    override fun checkSmsCode(phone: String, smsCode: String) {
        val obj = JsonObject()
        obj.addProperty("phone", phone)
        obj.addProperty("smsCode", smsCode)

        val disposable = RetrofitManager.service.checkSmsCode(ApiService.sign(obj))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        checkSmsCodeSuccess()
                    }
                }, errorConsumer())
        addSubscription(disposable)
    }

    override fun bindPhone(phone: String) {
        val obj = JsonObject()
        obj.addProperty("phone", phone)
        val disposable = RetrofitManager.service.bangPhone(ApiService.sign(obj))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        val loginData = YouMiApplication.getLoginData()
                        // If no login is cached, the phone update is skipped and saveLoginCache is
                        // called with null.
                        loginData?.run {
                            this.phone = phone
                        }
                        YouMiApplication.saveLoginCache(loginData)
                        bindPhoneSuccess()

                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

    private fun codeTiming() {
        // interval(0, 1s).take(60) emits 0 through 59, the first one at once. The label is 60 -
        // aLong - 1, so it shows 59s first and 0s at 59 seconds. Both completion and error restore
        // the enabled retry label, and the countdown is registered like the requests.
        val subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aLong ->
                    mRootView?.codeTiming(true, false, "${60 - aLong - 1}s")
                }, {
                    mRootView?.codeTiming(true, true, "重新获取")
                }, {
                    mRootView?.codeTiming(true, true, "重新获取")
                })

        addSubscription(subscribe)
    }


}
