/*
 * Submits a signed plan and, on success, ends loading, notifies the view and posts AddPlanEvent on
 * the default EventBus. Failures are routed to errorConsumer, and the disposable is shown as
 * loading and registered with addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.AddPlanEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.AddPlanContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class AddPlanPresenter : BasePresenter<AddPlanContract.View>(), AddPlanContract.Presenter {
    override fun addPlan(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService().addPlan(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        // In this presenter the view callback runs before the event is posted, so
                        // the view learns of success first.
                        addPlanSuccess()
                        EventBus.getDefault().post(AddPlanEvent())
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
