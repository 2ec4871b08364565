/*
 * Fetches an article count for the logged-in company and binds it to the view as text, with no
 * loading indicator.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetArticleNumContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetArticleNumPresenter : BasePresenter<GetArticleNumContract.View>(), GetArticleNumContract.Presenter {

    override fun getArticleNum(params: JsonObject) {

        // companyId comes from the stored login data and replaces any companyId the caller already
        // put in params.
        params.addProperty("companyId", YouMiApplication.getLoginData()?.companyId)

        val disposable = RetrofitManager.getService()
                .getArticleNum(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { it ->
                    mRootView?.bindArticleNum(it ?: "0")
                }, errorConsumer())

        // Without a loading call, this request has no disposable handed to the view.
        addSubscription(disposable)
    }

}
