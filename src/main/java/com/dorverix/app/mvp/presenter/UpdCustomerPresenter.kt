/*
 * Sends a signed customer update. On success it dismisses loading, posts UpCustomerEvent and then
 * calls the view's success callback. The same Disposable is given to the view's loading display
 * and to the presenter's subscriptions.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.UpCustomerEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.UpdCustomerContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class UpdCustomerPresenter : BasePresenter<UpdCustomerContract.View>(), UpdCustomerContract.Presenter {

    override fun UpdCustomer(jsonParams: JsonObject) {
        val disposable: Disposable = RetrofitManager.service.updCustomer(ApiService.sign(jsonParams, false))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                // If no view is attached, nothing here runs, so the event is not posted either.
                mRootView?.apply {
                    dismissLoading()
                    EventBus.getDefault().post(UpCustomerEvent())
                    UpdCustomerSuccess()
                }
            }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
