/*
 * Fetches the follow-up list for the given params and hands the whole result to the view in a
 * single bind, with no paging and no loading indicator.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetFollowListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetFollowListPresenter : BasePresenter<GetFollowListContract.View>(), GetFollowListContract.Presenter {
    override fun loadDataList(params: JsonObject) {

        val subscription = RetrofitManager.getService()
            .getFollowList(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ resBean ->
                    mRootView?.bindDataList(resBean)
                }),
                errorConsumer()
            )
        addSubscription(subscription)
    }
}
