/*
 * Fetches index data with the caller's signed parameters and binds the result to the view while
 * loading is shown. The close flag decides whether that loading is dismissed on success.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.IndexDatasContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class IndexDatasPresenter : BasePresenter<IndexDatasContract.View>(), IndexDatasContract.Presenter {

    override fun loadData(jsonParams: JsonObject, close:Boolean) {
        val disposable = RetrofitManager.service.indexDatas(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer {
                    mRootView?.apply {
                        // When close is false, the loading shown below stays up after bindData.
                        if(close) {
                            dismissLoading()
                        }
                        // A null payload throws here, so bindData never receives null.
                        bindData(it ?: throw NullPointerException())
                    }
                },
                errorConsumer()
            )
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

}
