/*
 * Logs the user into the IM service and reports the outcome to the contract's View. autoLogin
 * reuses a stored identifier through TIMManager; if that fails, it only opens local storage for
 * that identifier. imLogin stores the user info and closes the one-key login page without any IM
 * call. connectImService wraps TUIKit.login in an Observable composed with
 * SchedulerUtils.ioToMain. On success it saves both caches; ImException errors go to showError,
 * and all other errors go to the shared handler.
 */
package com.tencent.im.presenter

import com.base.library.utils.LogUtil
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ImToken
import com.dorverix.app.bean.UserInfo
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import com.tencent.im.contract.ImTokenContract
import com.tencent.im.exception.ImException
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ImTokenPresenter : BasePresenter<ImTokenContract.View>(), ImTokenContract.Presenter {
    /**
     * The log tag is the simple name of IMEventListener, not of this presenter.
     */
    private val LOGTAG = IMEventListener::class.java.simpleName

    override fun autoLogin(imToken: ImToken) {
        // Auto-login passes only the identifier; TUIKit.login below also needs the user signature.
        TIMManager.getInstance().autoLogin(imToken.identifier, object : TIMCallBack {
            override fun onSuccess() {
                LogUtil.e(LOGTAG, "IM自动登录成功")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.e(LOGTAG, "IM自动登录失败, code:$code, desc: $desc")
                // Runs after a failed auto-login and opens local storage for the identifier, using
                // an empty string when it is null. Both outcomes are only logged.
                TIMManager.getInstance().initStorage(
                    imToken.identifier?:"",
                    object : TIMCallBack {
                        override fun onError(code: Int, desc: String) {
                            LogUtil.e(LOGTAG, "IM打开本地存储失败 code: $code, desc: $desc")
                        }

                        override fun onSuccess() {
                            LogUtil.e(LOGTAG, "IM打开本地存储成功")
                        }
                    })
            }
        })
    }

    /*一键登录*/
    override fun imLogin(data: UserInfo, authHelper: PhoneNumberAuthHelper?) {
        // The cache is saved before the view is notified. With a null authHelper, only the cache
        // and the view are touched.
        YouMiApplication.saveLoginCache(data)
        mRootView?.imLoginSuccess()
        authHelper?.hideLoginLoading()
        authHelper?.quitLoginPage()
    }

    /*连接IM服务*/
    private fun connectImService(
        token: ImToken, loginInfo: UserInfo? = null,
        authHelper: PhoneNumberAuthHelper? = null, isLogin: Boolean = false
    ) {
        val disposable = Observable.create<String> { observable ->
            TUIKit.login(token.identifier, token.userSign, object :
                IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    // The success consumer runs only on an emitted item. With null loginInfo the
                    // stream just completes, so neither cache is saved and the view is not told.
                    if (loginInfo != null) {
                        observable.onNext("")
                    }
                    observable.onComplete()
                }

                override fun onError(module: String?, code: Int, desc: String?) {
                    // Wrapping the SDK's module, code and description lets the error consumer
                    // below tell IM failures apart from other errors.
                    observable.onError(ImException(module, desc, code))
                }
            })
        }.compose(
            SchedulerUtils.ioToMain()
        ).subscribe(Consumer<String> {
            LogUtil.e(LOGTAG, "IM登录成功")
            YouMiApplication.saveLoginCache(loginInfo)
            YouMiApplication.saveImLoginCache(token)
            // Loading is shown only when isLogin is true, so it is dismissed only in that case.
            if (isLogin) {
                mRootView?.dismissLoading()
            }
            mRootView?.imLoginSuccess()
            authHelper?.hideLoginLoading()
            authHelper?.quitLoginPage()
        }, Consumer<Throwable> { t ->
            if (isLogin) {
                mRootView?.dismissLoading()
            }
            // On failure the login page stays open; only its loading indicator is hidden.
            authHelper?.hideLoginLoading()
            if (t is ImException) {
                LogUtil.e(LOGTAG, "IM登录失败, code:" + t.errCode + ", message:" + t.errMsg)
                mRootView?.showError(t.errMsg?:"", t.errCode)
            } else {
                LogUtil.e(LOGTAG, "IM登录失败, message:" + t.message)
                // Errors that are not ImException go to the shared handler.
                errorConsumer().accept(t)
            }
        })

        // Loading is shown with the disposable only after subscribing, and addSubscription
        // registers the disposable with the base presenter.
        if (isLogin) {
            mRootView?.showLoading(disposable)
        }
        addSubscription(disposable)
    }

    /**
     * 刷新签名
     */
    override fun refreshLoginSign() {
    }

}
