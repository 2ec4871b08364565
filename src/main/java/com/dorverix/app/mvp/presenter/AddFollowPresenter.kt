/*
 * Submits a signed follow-up record and reports the outcome to the view. On success it ends the
 * loading state, posts FollowUpRecordChangEvent on the default EventBus and then calls
 * AddFollowSuccess, in that order. Failures go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.FollowUpRecordChangEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.AddFollowContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class AddFollowPresenter : BasePresenter<AddFollowContract.View>(), AddFollowContract.Presenter {
    override fun AddFollow(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService().addFollow(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        // The post sits inside the mRootView block, so the event is broadcast only
                        // if a view is still attached when the response arrives.
                        EventBus.getDefault().post(FollowUpRecordChangEvent())
                        AddFollowSuccess()
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
