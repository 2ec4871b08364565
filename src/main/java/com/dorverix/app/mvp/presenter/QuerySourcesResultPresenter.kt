/*
 * Loads source query results and passes them to the view in one request. The page argument is
 * ignored, and the paging fields are forced into params so that one call covers the full set. The
 * result is bound and the pull ends through hasNext as in the other list presenters, and errors go
 * to the pull error handler.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.bean.QuerySourcesResult
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.QuerySourcesResultContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class QuerySourcesResultPresenter : BasePresenter<QuerySourcesResultContract.View>(), QuerySourcesResultContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // Always loads everything in one page
        params.addProperty("pageNo", 1)
        // Int.MAX_VALUE is the largest page size an Int can carry. It overwrites any size already
        // in the caller's params.
        params.addProperty("pageSize", Int.MAX_VALUE)

        val subscribe = RetrofitManager.service
                .querySourcesResult(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { list: List<QuerySourcesResult>?->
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
