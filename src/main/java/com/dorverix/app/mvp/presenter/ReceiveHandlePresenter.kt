/*
 * Builds a JSON body from the four handling arguments, signs it, and sends it through
 * receiveHandle. Only a response that passes checkConsumer dismisses loading and notifies the
 * view, and errors go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ReceiveHandleContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class ReceiveHandlePresenter : BasePresenter<ReceiveHandleContract.View>(), ReceiveHandleContract.Presenter {

    override fun receiveHandle(type: Int, statue: Int, id: String, receiveId: String) {
        // The property names must match the server's fields exactly, including the spelling
        // "statue".
        val jsonParams = JsonObject()
        jsonParams.addProperty("id", id)
        jsonParams.addProperty("type", type)
        jsonParams.addProperty("statue", statue)
        jsonParams.addProperty("receiveId", receiveId)
        val disposable = RetrofitManager.getService()
                .receiveHandle(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { httpBaseBean ->
                    mRootView?.run {
                        dismissLoading()
                        // The response body is ignored, and the view gets back the same type,
                        // statue and id that were sent.
                        receiveHandleSuccess(type, statue, id)
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
