/*
 * Pages through customer-source query results: each call adds paging fields to the params,
 * requests that page, and lets the view bind the rows and settle its refresh state.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCusSourceQuerysContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCusSourceQuerysPresenter : BasePresenter<GetCusSourceQuerysContract.View>(), GetCusSourceQuerysContract.Presenter {
    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // page 3 is sent as pageNo 3 with a fixed pageSize of 10, and both fields are written into
        // the caller's own JsonObject.
        params.addProperty("pageNo", page)
        params .addProperty("pageSize", 10)
        val subscription = RetrofitManager.getService()
            .getCusSourceQuerys(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ resBean ->
                    mRootView?.apply {
                        bindDataList(isRefresh, resBean)
                        // isRefresh goes to both the success and the error handlers, so each can
                        // tell a refresh from a load-more.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(resBean))
                    }
                }),
                pullErrorConsumer(isRefresh)
            )
        addSubscription(subscription)
    }
}
