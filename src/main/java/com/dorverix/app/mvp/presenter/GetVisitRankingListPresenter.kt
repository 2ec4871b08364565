/*
 * Loads one page of the visit ranking, ten entries per page, and passes it to the view together
 * with the isRefresh flag. After binding, it ends the pull state with whether BaseBean.Page
 * reports a next page. Failures go to the pull-aware error consumer.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.bean.VisitRankingList
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetVisitRankingListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetVisitRankingListPresenter : BasePresenter<GetVisitRankingListContract.View>(), GetVisitRankingListContract.Presenter {

    override fun loadCommodityList(isRefresh: Boolean, page: Int) {
        val jsonObject =  JsonObject()
        jsonObject.addProperty("pageNum", page)
        // pageNum is the caller's page number sent unchanged, and the page size is fixed at 10.
        jsonObject.addProperty("pageSize", 10)
        val disposable = RetrofitManager.service.getVisitRankingList(ApiService.sign(jsonObject))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer<VisitRankingList> {
                            mRootView?.run {
                                bindCommodityList(isRefresh, it!!)
                                pullSuccess(isRefresh, BaseBean.Page.hasNext(it.data))
                            }
                        },
                        pullErrorConsumer(isRefresh)
                )
        addSubscription(disposable)
    }
}
