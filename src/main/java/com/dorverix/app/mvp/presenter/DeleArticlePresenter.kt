/*
 * Deletes one article, showing loading during the request. On success, it dismisses loading and
 * passes the same article bean back to the view through deleArticleSuccess.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DeleArticleContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class DeleArticlePresenter : BasePresenter<DeleArticleContract.View>(), DeleArticleContract.Presenter {
    override fun deleArticle(bean: ListIndexArticles) {
        // The request body is built here rather than taken from the caller. Only the bean's id is
        // sent, under the key ids.
        val params = JsonObject()
        params.addProperty("ids", bean.id)
        addSubscription(
            RetrofitManager.service.deleArticle(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.apply {
                        dismissLoading()
                        deleArticleSuccess(bean)
                    }
                }, errorConsumer())
                .apply {
                    mRootView?.showLoading(this)
                },
        )
    }

}
