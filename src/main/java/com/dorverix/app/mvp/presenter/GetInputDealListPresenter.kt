/*
 * Requests a list through getInputDealList with signed parameters and hands the checked result to
 * the view on the main thread. Failures go to errorConsumer. The disposable is added to the
 * presenter's subscriptions.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetInputDealListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetInputDealListPresenter : BasePresenter<GetInputDealListContract.View>(), GetInputDealListContract.Presenter {

    override fun loadDataList(params: JsonObject) {
        // There is no paging or refresh flag here, so the view receives the whole result in one
        // call.
        val disposable = RetrofitManager.service.getInputDealList(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { beans ->
                mRootView?.bindDataList(beans)
            }, errorConsumer())
        addSubscription(disposable)
    }

}
