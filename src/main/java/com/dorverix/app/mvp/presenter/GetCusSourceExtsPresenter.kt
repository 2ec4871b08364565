/*
 * Fetches one page of customer-source extension records and hands it to the attached view, which
 * binds the rows and then finishes its refresh or load-more state.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCusSourceExtsContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCusSourceExtsPresenter : BasePresenter<GetCusSourceExtsContract.View>(), GetCusSourceExtsContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // These fields are written into the caller's JsonObject before signing, so page 2 is sent
        // as pageNo 2 with pageSize 10 and replaces any earlier values.
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)
        val subscription = RetrofitManager.getService()
            .getCusSourceExts(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ resBean ->
                    mRootView?.apply {
                        bindDataList(isRefresh, resBean)
                        // hasNext decides whether the view keeps offering another page.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(resBean))
                    }
                }),
                pullErrorConsumer(isRefresh)
            )
        addSubscription(subscription)
    }
}
