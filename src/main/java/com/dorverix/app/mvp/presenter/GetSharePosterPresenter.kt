/*
 * Requests a share poster through getSharePoster with signed parameters while the view shows
 * loading. On success the loading is dismissed before the poster is passed on. The disposable goes
 * to both showLoading and addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetSharePosterContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetSharePosterPresenter : BasePresenter<GetSharePosterContract.View>(), GetSharePosterContract.Presenter {

    override fun getSharePoster(jsonParams: JsonObject) {
        val disposable = RetrofitManager.service.getSharePoster(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { shareBean ->
                mRootView?.run {
                    // Loading is dismissed before getSharePosterSuccess, and the poster result is
                    // asserted non-null with !!.
                    dismissLoading()
                    getSharePosterSuccess(shareBean!!)
                }
            }, errorConsumer())
        // The view receives the disposable together with the loading state.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

}
