/*
 * Submits a web article as a signed request and shows loading with its Disposable. On success it
 * dismisses loading before calling writeWebArticleContractSuccess.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.WriteWebArticleContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable

class WriteWebArticlePresenter : BasePresenter<WriteWebArticleContract.View>(),
    WriteWebArticleContract.Presenter {

    override fun writeWebArticleContract(jsonParams: JsonObject) {
        val disposable: Disposable = RetrofitManager.service.writeWebArticle(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                // Only the success path dismisses loading in this method; the error path is
                // handled by errorConsumer.
                mRootView?.apply {
                    dismissLoading()
                    writeWebArticleContractSuccess()
                }
            }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
