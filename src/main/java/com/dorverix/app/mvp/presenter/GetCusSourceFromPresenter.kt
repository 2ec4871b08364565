/*
 * Loads customer-source origin entries as a refreshable list and passes each result, along with a
 * next-page flag, to the attached view.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCusSourceFromContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCusSourceFromPresenter : BasePresenter<GetCusSourceFromContract.View>(), GetCusSourceFromContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {

        // Unlike the other list presenters, this one adds no pageNo or pageSize, so params go to
        // sign exactly as the caller built them.
        val subscription = RetrofitManager.getService()
            .getCusSourceFrom(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ resBean ->
                    mRootView?.apply {
                        bindDataList(isRefresh, resBean)
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(resBean))
                    }
                }),
                pullErrorConsumer(isRefresh)
            )
        // Ties the request to the base presenter's tracked subscriptions.
        addSubscription(subscription)
    }
}
