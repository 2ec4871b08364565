/*
 * Submits a manually entered record and tells the view when the server accepts it. The view shows
 * loading as soon as the request is subscribed. On success it runs the view callbacks and posts a
 * DelCustomerEvent for other subscribers, and failures go to the shared error consumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.HttpBaseBean
import com.dorverix.app.event.DelCustomerEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ManualAddContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class ManualAddPresenter : BasePresenter<ManualAddContract.View>(), ManualAddContract.Presenter {

    override fun ManualAdd(jsonParams: JsonObject, close: Boolean) {
        val subscribe = RetrofitManager.service
                .manualAdd(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { bean: HttpBaseBean? ->
                            getMRootView()?.apply {
                                // When close is false the loading indicator stays up after
                                // success.
                                if (close) dismissLoading()
                                ManualAddSuccess()
                                // Posted only after the success callback, and only while a view is
                                // still attached.
                                EventBus.getDefault().post(DelCustomerEvent())
                            }
                        },
                        errorConsumer()
                )
        getMRootView()?.showLoading(subscribe)
        addSubscription(subscribe)
    }
}
