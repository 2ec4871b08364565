/*
 * Loads one page of companies matching the caller's parameters, ten per page, and reports to the
 * view both the rows and whether a further page exists.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCompanyListByNameContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCompanyListByNamePresenter : BasePresenter<GetCompanyListByNameContract.View>(), GetCompanyListByNameContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {

        // pageNo and pageSize overwrite any values of the same names already in params, so the
        // caller cannot change the page size.
        params.addProperty("pageNo", page)

        params.addProperty("pageSize", 10)

        val disposable = RetrofitManager.getService()
                .getCompanyListByName(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.apply {
                        bindDataList(isRefresh, it)
                        // hasNext decides if the view may load more; pullErrorConsumer receives
                        // isRefresh so a failure ends the matching refresh or load-more state.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(it))
                    }
                }, pullErrorConsumer(isRefresh))

        addSubscription(disposable)

    }

}
