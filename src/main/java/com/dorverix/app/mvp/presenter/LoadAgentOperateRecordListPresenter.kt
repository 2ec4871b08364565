/*
 * Loads the operation record list for the logged-in user's company and gives it to the view. The
 * request carries only the company id, is signed through ApiService, runs on an IO thread and
 * delivers on the main thread. On success the view binds the list, then finishes the pull, and
 * errors go to the pull error handler for the same refresh mode.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.AgentOperateRecord
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.LoadAgentOperateRecordListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class LoadAgentOperateRecordListPresenter : BasePresenter<LoadAgentOperateRecordListContract.View>(), LoadAgentOperateRecordListContract.Presenter {

    override fun loadRecordList(isRefresh: Boolean) {
        val paramJson = JsonObject()
        // The company id is read from the current login data, so this request depends on a login
        // having been stored first.
        paramJson.addProperty("companyId", YouMiApplication.loginData?.companyId)
        val sign = ApiService.sign(paramJson)
        val subscribe = RetrofitManager.service.getAgentOperateRecordList(sign)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer { list: List<AgentOperateRecord>?->
                            getMRootView()?.apply {
                                this.bindRecordList(isRefresh, list!!)
                                // The second argument is always false here because the request
                                // sends no page number or page size.
                                this.pullSuccess(isRefresh, false)
                            }
                        },
                        pullErrorConsumer(isRefresh)
                )
        addSubscription(subscribe)
    }
}
