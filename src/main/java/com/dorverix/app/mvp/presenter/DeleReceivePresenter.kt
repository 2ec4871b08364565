/*
 * Posts the caller's signed parameters to the deleReceive endpoint, with the view showing loading
 * while subscribed. When checkConsumer accepts the response, loading is dismissed and then
 * deleReceiveSuccess is called.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DeleReceiveContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class DeleReceivePresenter : BasePresenter<DeleReceiveContract.View>(), DeleReceiveContract.Presenter {
    override fun deleReceive(jsonParams: JsonObject) {
        addSubscription(
            RetrofitManager.service.deleReceive(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.apply {
                        dismissLoading()
                        deleReceiveSuccess()
                    }
                }, errorConsumer())
                .apply {
                    // The loading view receives the same Disposable that is registered through
                    // addSubscription.
                    mRootView?.showLoading(this)
                },
        )
    }

}
