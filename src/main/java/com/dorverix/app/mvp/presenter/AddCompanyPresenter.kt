/*
 * Sends signed company create and update requests and reports completion to the attached
 * AddCompanyContract.View. Both methods take the same path: they sign the JSON with
 * ApiService.sign and run the call through SchedulerUtils.ioToMain. Success goes through
 * checkConsumer and failures go to errorConsumer. The disposable is then passed to the view's
 * showLoading and to addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.AddCompanyContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class AddCompanyPresenter : BasePresenter<AddCompanyContract.View>(), AddCompanyContract.Presenter {
    override fun AddCompany(jsonParams: JsonObject) {
        // subscribe starts the request before showLoading runs, so the view is given the live
        // disposable, and addSubscription keeps it with the presenter.
        val disposable = RetrofitManager.getService().addCompany(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // This block runs only while a view is attached; when mRootView is null, the
                    // response is dropped and no callback fires.
                    mRootView?.run {
                        dismissLoading()
                        AddCompanySuccess()
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }

    override fun updCompany(jsonParams: JsonObject) {
        // This follows the same flow as AddCompany against the update endpoint and ends in
        // updCompanySuccess instead.
        val disposable = RetrofitManager.getService().updCompany(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        updCompanySuccess()
                    }
                },
                        errorConsumer()
                )
        mRootView?.run { showLoading(disposable) }
        addSubscription(disposable)
    }
}
