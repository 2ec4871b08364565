/*
 * Finishes a plan on the server with the same flow: a signed request on an IO thread, loading
 * shown with the disposable, and a success callback to the view.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.FinishPlanContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class FinishPlanPresenter : BasePresenter<FinishPlanContract.View>(), FinishPlanContract.Presenter {

    override fun finishPlan(jsonParams: JsonObject) {

        val disposable = RetrofitManager.getService()
                .finishPlan(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { t ->
                    mRootView?.apply {
                        // The view is told of success before loading is dismissed, the reverse of
                        // the delete presenter.
                        finishPlanSuccess()
                        dismissLoading()
                    }
                }, errorConsumer())

        mRootView?.showLoading(disposable)

        addSubscription(disposable)
    }
}
