/*
 * Adds an entry to the user's common list with the caller's signed parameters, showing loading
 * meanwhile. On success it dismisses loading, posts ChangYongYuChangEvent and then tells the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.ChangYongYuChangEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.InsertUserCommonListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class InsertUserCommonListPresenter : BasePresenter<InsertUserCommonListContract.View>(),
    InsertUserCommonListContract.Presenter {
    override fun insertUserCommonList(jsonParams: JsonObject) {
        val disposable =
            RetrofitManager.service.insertUserCommonList(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    checkConsumer { data ->
                        mRootView?.apply {
                            dismissLoading()
                            // This post sits inside mRootView?.apply, so it happens only while a
                            // view is attached.
                            EventBus.getDefault().post(ChangYongYuChangEvent())
                            insertUserCommonListSuccess()
                        }
                    },
                    errorConsumer()
                )
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
