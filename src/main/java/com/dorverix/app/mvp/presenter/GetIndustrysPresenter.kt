/*
 * Loads industry data through two endpoints, getIndustrys and getTreeIndustrys. Both follow the
 * same path: sign the params, switch to the main thread, check the result and bind it to the view.
 * Each method registers its own disposable. Errors go to errorConsumer rather than a pull-refresh
 * handler, so no paging state is involved.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetIndustrysContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetIndustrysPresenter : BasePresenter<GetIndustrysContract.View>(), GetIndustrysContract.Presenter {

    override fun loadDataList(params: JsonObject) {
        // The result is bound with bindDataList and is asserted non-null with !!.
        val disposable = RetrofitManager.service.getIndustrys(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { beans ->
                mRootView?.bindDataList(beans!!)
            }, errorConsumer())
        addSubscription(disposable)
    }


    override fun loadNewDataList(params: JsonObject) {
        // This follows the same pipeline as loadDataList but calls getTreeIndustrys and binds
        // through bindNewDataList, so the view receives the two results separately.
        val disposable = RetrofitManager.service.getTreeIndustrys(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer { beans ->
                mRootView?.bindNewDataList(beans!!)
            }, errorConsumer())
        addSubscription(disposable)
    }
}
