/*
 * Sends caller-built feedback JSON after signing it. Once checkConsumer accepts the response, it
 * dismisses loading and calls saveWebBackSuccess.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SaveWebBackContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class SaveWebBackPresenter : BasePresenter<SaveWebBackContract.View>(), SaveWebBackContract.Presenter {
    override fun saveWebBack(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService()
                .saveWebBack(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // mRootView is nullable, so if the view has detached before the response
                    // arrives, the success is silently dropped.
                    mRootView?.run {
                        dismissLoading()
                        saveWebBackSuccess()
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
