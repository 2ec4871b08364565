/*
 * Asks the server to act on one article, sending its id in a fresh signed JsonObject. Loading is
 * shown with the request's disposable, and the view is notified on success.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.InRegardToLykContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class InRegardToLykPresenter : BasePresenter<InRegardToLykContract.View>(),
    InRegardToLykContract.Presenter {
    override fun inRegardToLyk(bean: ListIndexArticles) {
        val json = JsonObject()
        // The single id goes under the key "ids".
        json.addProperty("ids",bean.id)
        val disposable =
            RetrofitManager.service.inRegardToLyk(ApiService.sign(json))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    checkConsumer { data ->
                        mRootView?.apply {
                            dismissLoading()
                            // The view gets back the bean it passed in, not the response data, so
                            // it can act on the item it already holds.
                            inRegardToLykSuccess(bean)
                        }
                    },
                    errorConsumer()
                )
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
