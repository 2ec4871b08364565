/*
 * Submits a signed video entry and, on success, posts AddVideoEvent before dismissing loading and
 * calling addVideoSuccess. Failures go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.AddVideoEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.AddVideoContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class AddVideoPresenter : BasePresenter<AddVideoContract.View>(), AddVideoContract.Presenter {
    override fun addVideo(jsonParams: JsonObject) {
        var disposable = RetrofitManager.getService().addVideo(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // apply and run act the same here because the block's value is unused; the
                    // event is posted only while a view is attached.
                    mRootView?.apply {
                        EventBus.getDefault().post(AddVideoEvent())
                        dismissLoading()
                        addVideoSuccess()
                    }
                }, errorConsumer())

        // The safe call skips showLoading when no view is attached, but the subscription is still
        // registered below.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

}
