/*
 * Fetches article columns with a signed request and passes the result to the view, with no loading
 * indicator. Each success with a view attached also posts FollowUpRecordChangEvent on the default
 * EventBus.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.FollowUpRecordChangEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.getArticleColumnContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class getArticleColumnPresenter : BasePresenter<getArticleColumnContract.View>(), getArticleColumnContract.Presenter {

    override fun getArticleColumn(jsonParams: JsonObject) {
        val disposable: Disposable  = RetrofitManager.service.getArticleColumn(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                mRootView?.apply {
                    EventBus.getDefault().post(FollowUpRecordChangEvent())
                    // The event is posted before this null check, so it still goes out when the
                    // payload is null; in that case this line throws instead of calling the view.
                    getArticleColumnSuccess(it ?: throw NullPointerException())
                }
            }, errorConsumer())
        addSubscription(disposable)
    }
}
