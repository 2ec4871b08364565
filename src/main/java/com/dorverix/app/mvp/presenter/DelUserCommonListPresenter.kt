/*
 * Deletes the user's saved common phrases on the server. The view shows loading while the request
 * runs. On success, the presenter dismisses loading, posts ChangYongYuChangEvent to EventBus
 * subscribers, then notifies this view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.ChangYongYuChangEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DelUserCommonListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

/**
 * 删除常用语
 */
class DelUserCommonListPresenter : BasePresenter<DelUserCommonListContract.View>() , DelUserCommonListContract.Presenter{
    override fun delUserCommonList(jsonParams: JsonObject) {
        addSubscription(
            RetrofitManager.service.delUserCommonList(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.apply {
                        dismissLoading()
                        // The post sits inside mRootView?.apply, so no event is sent if the view
                        // is no longer attached. Subscribers are notified before
                        // delUserCommonListSuccess runs.
                        EventBus.getDefault().post(ChangYongYuChangEvent())
                        delUserCommonListSuccess()
                    }
                }, errorConsumer())
                .apply {
                    mRootView?.showLoading(this)
                },
        )
    }
}
