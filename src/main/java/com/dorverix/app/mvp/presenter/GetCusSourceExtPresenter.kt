/*
 * Loads one customer source record, showing loading while the request runs and binding the record
 * on success.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCusSourceExtContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCusSourceExtPresenter : BasePresenter<GetCusSourceExtContract.View>(), GetCusSourceExtContract.Presenter {

    override fun loadData(jsonParams: JsonObject) {

        val disposable = RetrofitManager.getService()
                .getCusSourceExt(ApiService.sign(jsonParams, true, false))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.apply {
                        dismissLoading()
                        // A null result throws here, before the view is bound.
                        bindData(it!!)
                    }
                }, errorConsumer())

        mRootView?.showLoading(disposable)

        addSubscription(disposable)

    }

}
