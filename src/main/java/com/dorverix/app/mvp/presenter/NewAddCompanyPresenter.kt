/*
 * Adds a company from the caller's parameters and tells the view when the server accepts it. The
 * request is signed, runs on an IO thread and delivers on the main thread, with loading shown
 * meanwhile. On success a SwitchingEvent is posted so other subscribers learn of the change, and
 * failures go to the shared error consumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.HttpBaseBean
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.NewAddCompanyContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class NewAddCompanyPresenter : BasePresenter<NewAddCompanyContract.View>(), NewAddCompanyContract.Presenter {

    override fun addCompany(jsonParams: JsonObject, close: Boolean) {
        val subscribe = RetrofitManager.service
                .newAddCompany(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { bean: HttpBaseBean? ->
                            getMRootView()?.apply {
                                // When close is false, loading is left visible for the caller to
                                // dismiss.
                                if (close) dismissLoading()
                                addCompanySuccess()
                                // Posted after addCompanySuccess, so the view's own handling runs
                                // first.
                                EventBus.getDefault().post(SwitchingEvent())
                            }
                        },
                        errorConsumer()
                )
        getMRootView()?.showLoading(subscribe)
        addSubscription(subscribe)
    }
}
