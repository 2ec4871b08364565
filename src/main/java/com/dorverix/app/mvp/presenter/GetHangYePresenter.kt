/*
 * Fetches a list through getList with signed parameters and delivers it on the main thread to the
 * attached view. The view receives the list and then the pull-refresh state for the same isRefresh
 * flag. The disposable goes to addSubscription after the chain is built.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetHangYeContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetHangYePresenter : BasePresenter<GetHangYeContract.View>(), GetHangYeContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // ApiService.sign wraps the raw params before the call, so callers pass unsigned JSON.
        val disposable = RetrofitManager.service.getList(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { bean ->
                mRootView?.run {
                    bindDataList(isRefresh, bean)
                    // Whether more pages exist is judged from bean?.data, the payload inside the
                    // response, not from the whole response as the message-list presenters do.
                    pullSuccess(isRefresh, BaseBean.Page.hasNext(bean?.data))
                }
            }, pullErrorConsumer(isRefresh))
        addSubscription(disposable)
    }

}
