/*
 * Loads the company list tied to the logged-in user's phone for a pull-to-refresh list. The
 * response is bound to the view together with the isRefresh flag, and the pull state is then
 * closed. Failures go to pullErrorConsumer with the same flag, so the view can tell a refresh from
 * a load-more. No loading dialog is shown for this request.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.ChoosingBusinessListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class ChoosingBusinessListPresenter : BasePresenter<ChoosingBusinessListContract.View>(), ChoosingBusinessListContract.Presenter {
    override fun loadCommodityList(isRefresh: Boolean, page: Int) {
        val params = JsonObject()
        // The phone property is added only when the login data and its phone are non-null and
        // non-empty; otherwise an empty JSON object is signed and sent.
        if (!YouMiApplication.getLoginData()?.phone.isNullOrEmpty()) {
            params.addProperty("phone", YouMiApplication.getLoginData()?.phone)
        }
        val disposable = RetrofitManager.getService().getNewCompanyListByPhone(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer {
                            mRootView?.run {
                                // The list is bound first, then pullSuccess gets the value of
                                // BaseBean.Page.hasNext(it) computed from the same response.
                                bindCommodityList(isRefresh, it)
                                pullSuccess(isRefresh, BaseBean.Page.hasNext(it))
                            }
                        },
                        pullErrorConsumer(isRefresh)
                )
        // Only the subscription is registered here; showLoading is never called for this request.
        addSubscription(disposable)
    }
}
