/*
 * Fetches the full supplier information for the logged-in user's company and passes it to the
 * view. The request body holds only the company id from the cached login data and is signed by
 * ApiService. Success binds the result and ends the pull state, and failures go to the pull-aware
 * error consumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.SupplierAllInfo
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetSupplierAllInfoListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetSupplierAllInfoListPresenter : BasePresenter<GetSupplierAllInfoListContract.View>(), GetSupplierAllInfoListContract.Presenter {

    override fun loadCommodityList(isRefresh: Boolean, page: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("companyId", YouMiApplication.getLoginData()?.companyId)

        val disposable = RetrofitManager.service.getSupplierAllInfo(ApiService.sign(jsonObject))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer<SupplierAllInfo> {
                            mRootView?.run {
                                bindCommodityList(isRefresh, it!!)
                                // Passes false where the visit ranking presenter passes a
                                // has-next-page flag, so this list is always treated as a single
                                // page whatever page number was given.
                                pullSuccess(isRefresh, false)
                            }
                        },
                        pullErrorConsumer(isRefresh)
                )
        addSubscription(disposable)
    }
}
