/*
 * Loads one page of company info with signed parameters for a pull-to-refresh list. No loading
 * dialog is shown; errors go to pullErrorConsumer with the refresh flag instead.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SearchEnterpriseListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class SearchEnterpriseListPresenter : BasePresenter<SearchEnterpriseListContract.View>(),SearchEnterpriseListContract.Presenter{
    override fun loadCommodityList(isRefresh: Boolean, page: Int, params: JsonObject) {
        RetrofitManager.getService()
                .getCompanyAllInfo(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer{
                    mRootView?.run {
                        bindCommodityList(isRefresh,it)
                        // hasNext is worked out from the response data and tells the view whether
                        // more pages can load. The `!!` throws if the response is null.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(it!!.data))
                    }
                }, pullErrorConsumer(isRefresh)).also { addSubscription(it) }
    }


}
