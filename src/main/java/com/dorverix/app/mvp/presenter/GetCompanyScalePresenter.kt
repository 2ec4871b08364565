/*
 * Loads company scale entries as a pullable list, binding rows and the has-next flag to the view
 * for either a refresh or a further page.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCompanyScaleContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCompanyScalePresenter : BasePresenter<GetCompanyScaleContract.View>(), GetCompanyScaleContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {

        // page is not written into params here, so any paging fields must already be in params.
        val disposable = RetrofitManager.getService()
                .getCompanyScale(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.apply {
                        bindDataList(isRefresh, it)
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(it))
                    }
                }, pullErrorConsumer(isRefresh))

        addSubscription(disposable)
    }

}
