/*
 * Sends a signed change-customer request and tells the view when the server accepts it. Failures
 * go to errorConsumer, and the disposable is passed to showLoading and addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ChangeCustomerContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class ChangeCustomerPresenter : BasePresenter<ChangeCustomerContract.View>(), ChangeCustomerContract.Presenter {
    override fun changeCustomer(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService().changeCustomer(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // On success, only changeCustomerSuccess is called on the view, and the
                    // response body is not read.
                    mRootView?.run {
                        changeCustomerSuccess()
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
