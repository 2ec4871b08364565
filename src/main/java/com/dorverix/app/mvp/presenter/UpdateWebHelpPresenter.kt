/*
 * Sends a signed web-help update and shows loading with the request's Disposable. On success it
 * dismisses loading and calls UpdateWebHelpSuccess.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.UpdateWebHelpContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable

class UpdateWebHelpPresenter : BasePresenter<UpdateWebHelpContract.View>(),
    UpdateWebHelpContract.Presenter {

    override fun UpdateWebHelp(jsonParams: JsonObject) {
        val disposable: Disposable = RetrofitManager.service.updateWebHelp(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                // Loading is dismissed before the success callback, so the view has left its
                // loading state when it reacts; a null view skips both.
                mRootView?.apply {
                    dismissLoading()
                    UpdateWebHelpSuccess()
                }
            }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
