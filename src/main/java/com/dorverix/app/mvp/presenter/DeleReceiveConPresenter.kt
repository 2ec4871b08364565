/*
 * Sends a signed deleReceiveCon request built from the caller's parameters and shows loading while
 * it runs. When checkConsumer accepts the response, it dismisses loading and calls
 * deleReceiveConSuccess. Errors are routed to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DeleReceiveConContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class DeleReceiveConPresenter : BasePresenter<DeleReceiveConContract.View>(), DeleReceiveConContract.Presenter {
    override fun deleReceiveCon(jsonParams: JsonObject) {
        addSubscription(
            RetrofitManager.service.deleReceiveCon(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // This runs only while a view is attached; if mRootView is null, the
                    // successful result is dropped.
                    mRootView?.apply {
                        dismissLoading()
                        deleReceiveConSuccess()
                    }
                }, errorConsumer())
                .apply {
                    mRootView?.showLoading(this)
                },
        )
    }
}
