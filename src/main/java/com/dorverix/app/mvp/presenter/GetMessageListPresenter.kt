/*
 * Fetches one page of messages through getMessage with signed parameters and delivers it on the
 * main thread. The view binds the list for the given isRefresh flag and then receives the
 * pull-refresh outcome. Errors go to pullErrorConsumer with the same flag.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetMessageListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetMessageListPresenter : BasePresenter<GetMessageListContract.View>(), GetMessageListContract.Presenter {

    override fun getMessageList(isRefresh: Boolean, page: Int, params: JsonObject) {
        val disposable = RetrofitManager.service.getMessage(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { beans ->
                mRootView?.run {
                    bindList(isRefresh, beans)
                    // The whole result, beans, is passed to BaseBean.Page.hasNext to decide
                    // whether another page can be pulled.
                    pullSuccess(isRefresh, BaseBean.Page.hasNext(beans))
                }
            }, pullErrorConsumer(isRefresh))
        addSubscription(disposable)
    }

}
