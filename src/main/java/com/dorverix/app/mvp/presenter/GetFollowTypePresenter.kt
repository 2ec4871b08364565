/*
 * Loads the list of follow-up types, which takes no input, and passes it straight to the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetFollowTypeContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetFollowTypePresenter : BasePresenter<GetFollowTypeContract.View>(), GetFollowTypeContract.Presenter {
    override fun loadDataList() {
        // A fresh empty JsonObject is signed on every call, so each request starts with no caller
        // fields.
        val params = JsonObject()
        val subscription = RetrofitManager.getService()
            .getFollowType(ApiService.sign(params))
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
