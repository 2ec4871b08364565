/*
 * Fetches one customer's details and binds them, and the show flag decides whether a loading
 * indicator wraps the request.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCustomerInfoContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCustomerInfoPresenter : BasePresenter<GetCustomerInfoContract.View>(), GetCustomerInfoContract.Presenter {

    override fun getCustomerInfo(jsonParams: JsonObject, show: Boolean) {
        val subscription = RetrofitManager.getService()
            .getCustomerInfo(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ bean ->
                    mRootView?.apply {
                        // Only dismiss what was shown: the same show flag gates showLoading below,
                        // so a silent reload never touches the indicator.
                        if (show) {

                            dismissLoading()

                        }
                        binData(bean!!)
                    }

                }), errorConsumer()
            )
        // This is placed after subscribe because showLoading takes the subscription that subscribe
        // returns.
        if (show) {
            mRootView?.showLoading(subscription)
        }
        addSubscription(subscription)
    }

}
