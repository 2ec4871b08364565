/*
 * Loads a page of customers, ten at a time, into the attached view and reports whether another
 * page exists.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCustomerListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCustomerListPresenter : BasePresenter<GetCustomerListContract.View>(), GetCustomerListContract.Presenter {
    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {

        // These fields are set on the caller's params object, so reusing it for page 4 simply
        // overwrites pageNo with 4.
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)
        val subscription = RetrofitManager.getService()
            .getCustomer(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ resBean ->
                    mRootView?.apply {
                        bindDataList(isRefresh, resBean)
                        // Unlike the sibling presenters, this one gives hasNext the response's
                        // data field rather than the whole response.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(resBean!!.data))
                    }

                }),
                pullErrorConsumer(isRefresh)
            )
        addSubscription(subscription)
    }
}
