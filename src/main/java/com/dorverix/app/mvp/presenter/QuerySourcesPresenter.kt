/*
 * Queries sources with parameters supplied entirely by the caller and hands the list to the view.
 * The request is signed and sent as is, the result is bound, and the pull ends with hasNext
 * deciding whether more can be loaded.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.bean.QuerySourcesList
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.QuerySourcesContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class QuerySourcesPresenter : BasePresenter<QuerySourcesContract.View>(), QuerySourcesContract.Presenter {
    /**
     * The page argument is never read here, so any paging fields must already be in params.
     */
    override fun loadCommodityList(isRefresh: Boolean, page: Int,params: JsonObject) {
        val subscribe = RetrofitManager.service
                .querySources(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer{list:List<QuerySourcesList>? ->
                                getMRootView()?.apply {
                                    this.bindCommodityList(isRefresh,list)
                                    this.pullSuccess(isRefresh,BaseBean.Page.hasNext(list!!))
                            }
                        },
                        pullErrorConsumer(isRefresh)
                )
        addSubscription(subscribe)
    }
}
