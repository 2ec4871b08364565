/*
 * Loads the user's card and ignores calls that come less than one second apart. mExitTime holds
 * the time of the last call. A call inside that second only dismisses the loading indicator and
 * returns. Otherwise the signed request is sent, a loading indicator tied to the disposable is
 * shown, and the card is passed to the view on success.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.UserCard
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetUserCardContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetUserCardPresenter : BasePresenter<GetUserCardContract.View>(), GetUserCardContract.Presenter {
    /**
     * Millisecond timestamp of the most recent getUserCard call. It is 0 until the first call, so
     * the first call always passes the one-second check.
     */
    private var mExitTime:Long=0

    override fun getUserCard(jsonParams: JsonObject,  close: Boolean) {
        // Ignore repeated requests within one second
        if (System.currentTimeMillis() - mExitTime < 1000) {
            // The timestamp is also updated on a dropped call, so calls that keep coming less than
            // a second apart keep being dropped. For example, calls at 0, 600 and 1200 ms send
            // only the first request.
            mExitTime = System.currentTimeMillis()
            mRootView?.run {
                dismissLoading()
            }
            return
        }
        mExitTime = System.currentTimeMillis()
        val disposable = RetrofitManager.service.getUserCard(ApiService.sign(jsonParams, true, false))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer<UserCard> {
                            mRootView?.run {
                                // When close is false, the loading indicator shown below stays
                                // visible after the card arrives.
                                if (close)
                                    dismissLoading()
                                getUserCardSuccess(it!!)
                            }
                        },
                        errorConsumer()
                )
        mRootView?.run {
            showLoading(disposable)
        }
        addSubscription(disposable)
    }
}
