/*
 * Sends a signed read-count update and tells the view when it succeeds. No loading indicator is
 * shown or dismissed for this call.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.UpdateReadNumContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable

class UpdateReadNumPresenter : BasePresenter<UpdateReadNumContract.View>(), UpdateReadNumContract.Presenter {

    override fun updateReadNum(jsonParams: JsonObject) {
        // ApiService.sign takes only the params here, while UpdCustomerPresenter also passes
        // false.
        val disposable: Disposable = RetrofitManager.service.updateReadNum(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                mRootView?.updateReadNumSuccess()
            }, errorConsumer())
        addSubscription(disposable)
    }
}
