/*
 * Loads one page of index articles for the logged-in user's company. It fills in default and
 * paging fields on the caller's JsonObject before signing. The page is passed to the view,
 * followed by whether another page exists, and failures go to pullErrorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class ListIndexArticlesPresenter : BasePresenter<ListIndexArticlesContract.View>(),
    ListIndexArticlesContract.Presenter {


    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // The sort type defaults to 0 only when the caller left it out, so a value the caller set
        // is kept.
        if(params.get("sortType")==null) {
            params.addProperty("sortType", 0)
        }
        // With no login data, Gson stores JSON null under companyId instead of leaving the key
        // out.
        params.addProperty("companyId",YouMiApplication.loginData?.companyId)
        // The paging fields overwrite any existing values, and each page holds 10 items.
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)

        val disposable = RetrofitManager.service.listIndexArticles(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer { data ->
                    mRootView?.apply {
                        bindDataList(isRefresh, data)
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(data))
                    }
                },
                pullErrorConsumer(isRefresh)
            )
        addSubscription(disposable)
    }
}
