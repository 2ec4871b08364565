/*
 * Sends a signed JSON request that claims customer clues and reports back to the view. The
 * response is checked by checkConsumer, and on success the view's loading state is dismissed
 * before receiveCustomerCluesSuccess is called. Failures go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ReceiveCustomerCluesContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class ReceiveCustomerCluesPresenter : BasePresenter<ReceiveCustomerCluesContract.View>(), ReceiveCustomerCluesContract.Presenter {

    override fun receiveCustomerClues(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService()
                .receiveCustomerClues(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { httpBaseBean ->
                    mRootView?.run {
                        dismissLoading()
                        receiveCustomerCluesSuccess()
                    }
                }, errorConsumer())
        // The subscription already exists here, so its disposable can go to showLoading and then
        // be registered with the presenter through addSubscription.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
