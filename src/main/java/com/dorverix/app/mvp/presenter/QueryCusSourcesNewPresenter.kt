/*
 * Loads one page of results for the given query parameters and passes it to the view. The page
 * number and a fixed page size of 10 are written into params before signing. The result is bound,
 * then the pull ends with BaseBean.Page.hasNext deciding whether more pages remain.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.bean.CusSourcesNew
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.QueryCusSourcesNewContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class QueryCusSourcesNewPresenter : BasePresenter<QueryCusSourcesNewContract.View>(), QueryCusSourcesNewContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // This writes into the caller's JsonObject and replaces any pageNo or pageSize already
        // there. For example, page 3 sends pageNo 3 and pageSize 10.
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)

        val subscribe = RetrofitManager.service
                .queryCusSourcesNew(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { list: List<CusSourcesNew>? ->
                            getMRootView()?.apply {
                                this.bindDataList(isRefresh, list)
                                this.pullSuccess(isRefresh, BaseBean.Page.hasNext(list))
                            }
                        },
                        pullErrorConsumer(isRefresh)
                )
        addSubscription(subscribe)
    }
}
