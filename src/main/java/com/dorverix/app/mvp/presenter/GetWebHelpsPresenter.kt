/*
 * Sends three signed requests and passes each result to the attached view: a paged help list,
 * service phone numbers and a company share payload. Each method signs a JsonObject with
 * ApiService.sign, subscribes through SchedulerUtils.ioToMain and skips the view callbacks when no
 * view is attached. The paged call shows no loading and reports through pullSuccess or
 * pullErrorConsumer. The other two show loading and dismiss it on success. Every disposable goes
 * to addSubscription.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetWebHelpsContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetWebHelpsPresenter : BasePresenter<GetWebHelpsContract.View>(), GetWebHelpsContract.Presenter {


    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // The caller's JsonObject is changed in place, and any pageNo or pageSize already in it is
        // replaced.
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)

        val disposable = RetrofitManager.service.getWebHelps(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer { data ->
                    mRootView?.apply {
                        bindDataList(isRefresh, data)
                        // The view gets the rows first, and then whether another page exists as
                        // judged by BaseBean.Page.hasNext.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(data))
                    }
                },
                pullErrorConsumer(isRefresh)
            )
        addSubscription(disposable)
    }

    override fun loadServicePhones(jsonParams: JsonObject) {
        val disposable = RetrofitManager.service.servicePhones(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer { data ->
                    mRootView?.apply {
                        dismissLoading()
                        bindServicePhones(data)
                    }
                },
                errorConsumer()
            )
        // showLoading receives the disposable returned by subscribe, so it runs only after the
        // request has been subscribed.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

    override fun loadShareCompany(params: JsonObject) {
        val disposable = RetrofitManager.service.shareCompany(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer { data ->
                    mRootView?.apply {
                        dismissLoading()
                        bindShareCompany(data)
                    }
                },
                errorConsumer()
            )
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }
}
