/*
 * Requests a reprint of an article with caller-supplied JSON, which is signed first. On a checked
 * success it dismisses loading and passes the response object to the view's bindData. Errors go to
 * errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ReprintArticleContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class ReprintArticlePresenter : BasePresenter<ReprintArticleContract.View>(), ReprintArticleContract.Presenter {
    override fun reprintArticle(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService()
                .reprintArticle(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { t ->
                    mRootView?.run {
                        dismissLoading()
                        // The `!!` throws a NullPointerException if checkConsumer hands over a
                        // null response.
                        bindData(t!!)
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
