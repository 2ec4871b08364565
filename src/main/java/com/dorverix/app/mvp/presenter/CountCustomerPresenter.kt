/*
 * Requests a signed customer count and hands the response data to the view after dismissing
 * loading. Failures go to errorConsumer, and the disposable is shown as loading and kept with
 * addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.CountCustomerContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class CountCustomerPresenter : BasePresenter<CountCustomerContract.View>(), CountCustomerContract.Presenter {
    override fun countCustomer(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService().countCustomer(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        // it!! throws NullPointerException when the response data is null, so
                        // countCustomerSuccess is only reached with a non-null value.
                        countCustomerSuccess(it!!)
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
