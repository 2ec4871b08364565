/*
 * Sends a signed share-count update with a loading indicator. When checkConsumer accepts the
 * response, it dismisses loading and calls updateShareNumSuccess; errors go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable

class UpdateShareNumPresenter : BasePresenter<UpdateShareNumContract.View>(), UpdateShareNumContract.Presenter {


    override fun updateShareNum(jsonParams: JsonObject) {
        val disposable: Disposable = RetrofitManager.service.updateShareNum(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                mRootView?.apply {
                    dismissLoading()
                    updateShareNumSuccess()
                }
            }, errorConsumer())
        // showLoading runs after subscribe returns, because it needs the Disposable that subscribe
        // creates.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
