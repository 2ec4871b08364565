/*
 * Uploads sources as a signed request and shows loading tied to its Disposable. On success it
 * dismisses loading and reports uploadSourcesSuccess to the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.UploadSourcesContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable

class UploadSourcesPresenter : BasePresenter<UploadSourcesContract.View>(),
    UploadSourcesContract.Presenter {

    override fun uploadSources(jsonParams: JsonObject) {
        val disposable: Disposable = RetrofitManager.service.uploadSources(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                mRootView?.apply {
                    dismissLoading()
                    uploadSourcesSuccess()
                }
            }, errorConsumer())
        mRootView?.showLoading(disposable)
        // Adding the disposable to the presenter's subscriptions keeps a handle on the request
        // beyond this method; showLoading has already received the same disposable.
        addSubscription(disposable)
    }
}
