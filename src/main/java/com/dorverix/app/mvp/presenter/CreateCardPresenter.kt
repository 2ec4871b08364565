/*
 * Sends a business card to the server: the update endpoint is used when editing and the create
 * endpoint otherwise. Both branches sign the parameters the same way, run through
 * SchedulerUtils.ioToMain, show loading while subscribed, and report success to the attached view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.CreateCardContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 创建名片
 */
class CreateCardPresenter : BasePresenter<CreateCardContract.View>(), CreateCardContract.Presenter {
    /**
     * The close flag only decides whether loading is dismissed before createCardSuccess. With
     * close false, the indicator stays up and the view has to clear it.
     */
    override fun createCard(jsonParams: JsonObject, isEdit: Boolean, close: Boolean) {
        if (isEdit) {
            addSubscription(
                RetrofitManager.service.updateCard(ApiService.sign(jsonParams, true, false))
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(checkConsumer {
                        mRootView?.apply {
                            if (close) dismissLoading()
                            createCardSuccess()
                        }
                    }, errorConsumer())
                    .apply {
                        // showLoading receives the Disposable returned by subscribe, so it is
                        // called only after the request has been subscribed.
                        mRootView?.showLoading(this)
                    },
            )
        } else {
            addSubscription(
                RetrofitManager.service.createCard(ApiService.sign(jsonParams, true, false))
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(checkConsumer {
                        mRootView?.apply {
                            if (close) dismissLoading()
                            createCardSuccess()
                        }
                    }, errorConsumer())
                    .apply {
                        mRootView?.showLoading(this)
                    },
            )
        }
    }

}
