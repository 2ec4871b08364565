/*
 * Sends a message by signing the caller's JSON params and posting them. On success the view gets
 * only sendMsgSuccess, and errors go to the shared errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SendMsgContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 消息发送 Presenter 实现类
 */
class SendMsgPresenter : BasePresenter<SendMsgContract.View>(), SendMsgContract.Presenter {

    override fun sendMsg(jsonParams: JsonObject) {
        // No loading state is shown for this request, unlike the presenters that call showLoading.
        val disposable = RetrofitManager.service.sendMsg(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        sendMsgSuccess()
                    }
                }, errorConsumer())
        addSubscription(disposable)
    }


}
