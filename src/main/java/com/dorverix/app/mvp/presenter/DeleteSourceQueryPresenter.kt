/*
 * Deletes a source query on the server: the signed parameters go out on an IO thread, a loading
 * state tied to the request is shown, and a result accepted by checkConsumer hides loading, then
 * tells the view the deletion succeeded.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DeleteSourceQueryContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class DeleteSourceQueryPresenter : BasePresenter<DeleteSourceQueryContract.View>(), DeleteSourceQueryContract.Presenter {

    override fun deleteSourceQuery(jsonParams: JsonObject) {

        val disposable = RetrofitManager.getService()
                .deleteSourceQuery(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.apply {
                        dismissLoading()
                        deleteSourceQuerySuccess()
                    }
                }, errorConsumer())

        // Loading can only be shown after subscribing, because it takes the disposable that
        // subscribe returns.
        mRootView?.showLoading(disposable)

        addSubscription(disposable)
    }

}
