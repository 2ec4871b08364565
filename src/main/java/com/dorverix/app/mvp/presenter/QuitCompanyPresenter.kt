/*
 * Sends a request to leave a company or to dissolve one, each identified by a company id and a
 * card id. The two methods share one shape. They build the parameters, sign and send them off the
 * main thread, and show loading tied to the subscription. On success each dismisses loading, posts
 * a SwitchingEvent and then calls its own view callback, and errors go to the shared error
 * consumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.HttpBaseBean
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.QuitCompanyContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class QuitCompanyPresenter : BasePresenter<QuitCompanyContract.View>(), QuitCompanyContract.Presenter {

    override fun quitCompanyContract(companyId: String, cardId: String) {
        val paramJson = JsonObject()
        // Both ids go into a fresh JsonObject, so nothing from an earlier call leaks into this
        // request.
        paramJson.addProperty("companyId", companyId)
        paramJson.addProperty("cardId", cardId)
        val subscribe = RetrofitManager.service
                .quitCompany(ApiService.sign(paramJson))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { b: HttpBaseBean? ->
                            getMRootView()?.apply {
                                dismissLoading()
                                // The event is posted before quitCompanySuccess, so other
                                // subscribers are told of the switch before the view reacts. This
                                // happens only if a view is still attached.
                                EventBus.getDefault().post(SwitchingEvent())
                                quitCompanySuccess()
                            }
                        },
                        errorConsumer()
                )
        getMRootView()?.showLoading(subscribe)
        // The subscription is registered with the presenter so it can be disposed along with the
        // presenter's other requests.
        addSubscription(subscribe)
    }

    override fun dissolutionCompanyContract(companyId: String, cardId: String) {
        val paramJson = JsonObject()
        paramJson.addProperty("companyId", companyId)
        paramJson.addProperty("cardId", cardId)
        val subscribe = RetrofitManager.service
                .dissolutionCompany(ApiService.sign(paramJson, true, false))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { b: HttpBaseBean? ->
                            getMRootView()?.apply {
                                dismissLoading()
                                EventBus.getDefault().post(SwitchingEvent())
                                // Same order as the quit path: loading is dismissed and the event
                                // posted before the view's success callback.
                                dissolutionCompanySuccess()
                            }
                        },
                        errorConsumer()
                )
        getMRootView()?.showLoading(subscribe)
        addSubscription(subscribe)
    }
}
