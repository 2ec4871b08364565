/*
 * Deletes a video through the signed delVideo request and shows loading while it runs. It calls
 * delVideoSuccess on the view when checkConsumer accepts the response, and failures go to
 * errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DelVideoContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 删除视频
 */
class DelVideoPresenter : BasePresenter<DelVideoContract.View>(), DelVideoContract.Presenter {
    override fun delVideo(jsonParams: JsonObject) {
        addSubscription(
            RetrofitManager.service.delVideo(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.apply {
                        delVideoSuccess()
                    }
                }, errorConsumer())
                .apply {
                    // The Disposable from subscribe is handed to showLoading after the request has
                    // been subscribed.
                    mRootView?.showLoading(this)
                },
        )
    }

}
