/*
 * Requests plans through getPlans with signed parameters and binds the checked result to the view
 * on the main thread. The call is a single request with no paging, and failures go to
 * errorConsumer. The disposable is added to the presenter's subscriptions.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetPlanListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetPlanListPresenter : BasePresenter<GetPlanListContract.View>(), GetPlanListContract.Presenter {

    override fun loadDataList(params: JsonObject) {
        // The params are signed by ApiService.sign before being sent, so callers pass unsigned
        // JSON.
        val disposable = RetrofitManager.service.getPlans(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { beans ->
                mRootView?.bindDataList(beans)
            }, errorConsumer())
        addSubscription(disposable)
    }

}
