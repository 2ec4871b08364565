/*
 * Requests account cancellation with the caller's signed parameters, showing loading as soon as
 * the request is subscribed. Once checkConsumer accepts the response, the presenter dismisses
 * loading and calls deleteAccountSuccess. Failures go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DeleteAccountContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 注销账号
 */
class DeleteAccountPresenter : BasePresenter<DeleteAccountContract.View>() , DeleteAccountContract.Presenter{
    override fun deleteAccount(jsonParams: JsonObject) {
        addSubscription(
            RetrofitManager.service.deleteAccount(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.apply {
                        // Dismissal comes first, so the view's success handling runs with loading
                        // already cleared.
                        dismissLoading()
                        deleteAccountSuccess()
                    }
                }, errorConsumer())
                .apply {
                    mRootView?.showLoading(this)
                },
        )
    }
}
