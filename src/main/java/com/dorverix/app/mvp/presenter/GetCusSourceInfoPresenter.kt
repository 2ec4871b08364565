/*
 * Fetches the details of one customer source behind a loading indicator and binds the single
 * result to the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCusSourceInfoContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCusSourceInfoPresenter : BasePresenter<GetCusSourceInfoContract.View>(), GetCusSourceInfoContract.Presenter {
    override fun loadData(jsonParams: JsonObject) {
        val subscription = RetrofitManager.getService()
            .getCusSourceInfo(ApiService.sign(jsonParams, true, false))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ bean ->
                    mRootView?.apply {
                        // The indicator is closed here on success, while failures go to
                        // errorConsumer instead.
                        dismissLoading()
                        bindData(bean!!)
                    }
                }), errorConsumer()
            )
        // showLoading runs after subscribe because it needs the subscription object, which exists
        // only once subscribe has returned.
        mRootView?.showLoading(subscription)
        addSubscription(subscription)
    }


}
