/*
 * Submits a signed label list and, once checkConsumer passes the response on, ends loading, posts
 * EditTagGroupEvent on the default EventBus and calls addLableListSuccess. The disposable goes
 * both to the view's showLoading and to addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.AddLableListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class AddLableListPresenter : BasePresenter<AddLableListContract.View>(), AddLableListContract.Presenter {
    override fun addLableList(jsonParams: JsonObject) {
        val disposable = RetrofitManager.getService().addLableList(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        // The event depends on an attached view: with mRootView null the whole run
                        // block, including this post, is skipped.
                        EventBus.getDefault().post(EditTagGroupEvent())
                        addLableListSuccess()
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
