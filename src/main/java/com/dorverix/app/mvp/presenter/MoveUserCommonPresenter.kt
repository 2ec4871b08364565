/*
 * Sends a move request for users and reports success to the view. The parameters are signed and
 * sent off the main thread, with loading shown while the request is open. The success path always
 * dismisses loading before notifying the view, and errors go to the shared error consumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.HttpBaseBean
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.MoveUserCommonContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class MoveUserCommonPresenter : BasePresenter<MoveUserCommonContract.View>(), MoveUserCommonContract.Presenter {

    override fun moveUserCommon(jsonParams: JsonObject) {
        val subscribe = RetrofitManager.service
                .moveUserCommon(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { bean: HttpBaseBean? ->
                            getMRootView()?.apply {
                                dismissLoading()
                                moveUserCommonSuccess()
                            }
                        },
                        errorConsumer()
                )
        // Loading is shown after subscribing, and it receives the same subscription that the
        // presenter tracks next.
        getMRootView()?.showLoading(subscribe)
        addSubscription(subscribe)
    }
}
