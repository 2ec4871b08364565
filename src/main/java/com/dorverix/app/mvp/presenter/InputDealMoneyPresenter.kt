/*
 * Submits a deal amount with the caller's signed parameters, showing loading until the request
 * succeeds. On success it dismisses loading, posts two EventBus events and then tells the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.DelCustomerEvent
import com.dorverix.app.event.LuRuChengJiaoChangEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.InputDealMoneyContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

class InputDealMoneyPresenter : BasePresenter<InputDealMoneyContract.View>(),
    InputDealMoneyContract.Presenter {

    override fun inputDealMoney(jsonParams: JsonObject) {
        val disposable =
            RetrofitManager.service.inputDealMoney(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    checkConsumer { data ->
                        mRootView?.apply {
                            dismissLoading()
                            // Both events are posted inside mRootView?.apply, so they go out only
                            // while a view is attached.
                            EventBus.getDefault().post(LuRuChengJiaoChangEvent())
                            EventBus.getDefault().post(DelCustomerEvent())
                            // The view is told last, after both events have been posted.
                            inputDealMoneySuccess()
                        }
                    },
                    errorConsumer()
                )
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
