/*
 * Loads one page of customer leads into the view and reports whether another page exists, so the
 * list can finish either a refresh or a load-more.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.CustomerCluesListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 客户线索列表
 */
class CustomerCluesListPresenter : BasePresenter<CustomerCluesListContract.View>(),
    CustomerCluesListContract.Presenter {
    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // The paging fields are written into the caller's own JsonObject and replace any earlier
        // values. For page 3, the request carries pageNo 3 and pageSize 10.
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)
        addSubscription(
            RetrofitManager.service.customerCluesList(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.apply {
                        bindDataList(isRefresh, it)
                        pullSuccess(isRefresh, it!!.hasNextPage)
                    }
                }, pullErrorConsumer(isRefresh))
        )
    }

}
