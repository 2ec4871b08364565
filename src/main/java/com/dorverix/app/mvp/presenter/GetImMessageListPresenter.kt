/*
 * Fetches one page of chat messages through getImMessage with signed parameters and gives the
 * result to the view on the main thread. The view first binds the list for the isRefresh flag and
 * then receives the pull-refresh outcome. The disposable is added to the presenter's
 * subscriptions.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetImMessageListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetImMessageListPresenter : BasePresenter<GetImMessageListContract.View>(), GetImMessageListContract.Presenter {

    override fun getImMessageList(isRefresh: Boolean, page: Int, params: JsonObject) {
        val disposable = RetrofitManager.service.getImMessage(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { beans ->
                mRootView?.run {
                    bindList(isRefresh, beans)
                    // Paging is judged from the whole result, beans, rather than from a nested
                    // data field.
                    pullSuccess(isRefresh, BaseBean.Page.hasNext(beans))
                }
            }, pullErrorConsumer(isRefresh))
        addSubscription(disposable)
    }

}
