/*
 * Sends signed JSON to the batchUpdateQueryResult endpoint through the method named add. The
 * result is delivered on the main thread via ioToMain, and errors go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.BatchUpdateQueryResultContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class BatchUpdateQueryResultPresenter : BasePresenter<BatchUpdateQueryResultContract.View>(), BatchUpdateQueryResultContract.Presenter {
    override fun add(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService().batchUpdateQueryResult(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // No response data reaches the view; addSuccess, called after dismissLoading,
                    // is the only signal that the batch update went through.
                    mRootView?.run {
                        dismissLoading()
                        addSuccess()
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
