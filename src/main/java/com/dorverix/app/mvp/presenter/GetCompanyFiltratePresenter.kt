/*
 * Loads company filter options and binds them to the view, with no loading state.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetCompanyFiltrateContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetCompanyFiltratePresenter : BasePresenter<GetCompanyFiltrateContract.View>(), GetCompanyFiltrateContract.Presenter {

    override fun loadCompanyFiltrate(params: JsonObject) {

        // Failures go to an empty handler rather than errorConsumer, so the view receives nothing
        // when the request fails.
        val disposable = RetrofitManager.getService()
                .getCompanyFiltrate(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.bindFilterDataList(it)
                }, { })

        addSubscription(disposable)
    }
}
