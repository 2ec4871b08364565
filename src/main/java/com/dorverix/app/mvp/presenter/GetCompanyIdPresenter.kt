/*
 * Fetches a company id at most once per one-second window and binds the result, with flags that
 * choose whether loading is shown and hidden.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCompanyIdPresenter : BasePresenter<GetCompanyIdContract.View>(), GetCompanyIdContract.Presenter {

    /**
     * Time of the last call in milliseconds, shared by the throttle check and updated on every
     * call.
     */
    private var mExitTime = 0L

    override fun getCompanyId(jsonParams: JsonObject, close: Boolean, show: Boolean) {

        // Ignore repeated requests within one second
        if (System.currentTimeMillis() - mExitTime < 1000) {
            // The timestamp moves even on a dropped call, so steady calls keep extending the
            // window: calls at 0, 800 and 1600 ms send only the first.
            mExitTime = System.currentTimeMillis()
            mRootView?.dismissLoading()
            return
        }

        mExitTime = System.currentTimeMillis()

        val disposable = RetrofitManager.getService()
                .getCompanyId(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.apply {
                        if (close) dismissLoading()
                        // A null result throws here inside the success consumer.
                        bindData(it!!)
                    }
                }, errorConsumer())

        // When show is false no loading appears, though a success with close true still calls
        // dismissLoading.
        if (show) mRootView?.showLoading(disposable)

        addSubscription(disposable)
    }
}
