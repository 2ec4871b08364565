/*
 * Requests the data for sharing an article, with the params signed using an extra false flag. A
 * loading state is shown during the request, and on success it is dismissed before the result
 * reaches the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ShareArticleContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 分享文章 Presenter 实现类
 */
class ShareArticlePresenter : BasePresenter<ShareArticleContract.View>(), ShareArticleContract.Presenter {

    override fun getShareArticle(jsonParams: JsonObject) {
        val disposable = RetrofitManager.service.getShareArticle(ApiService.sign(jsonParams, false))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        // The !! requires a non-null result, so a null one throws inside the
                        // success handler.
                        getShareArticleSuccess(it!!)
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }


}
