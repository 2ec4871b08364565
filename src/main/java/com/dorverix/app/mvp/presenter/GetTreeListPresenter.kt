/*
 * Sends caller-built parameters, signed by ApiService, to the tree endpoint and passes the parsed
 * TreeBean to the view's bindDataList. It keeps no refresh or paging state, so failures go to the
 * plain error consumer instead of a pull-aware one.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetTreeListPresenter : BasePresenter<GetTreeListContract.View>(), GetTreeListContract.Presenter {

    override fun loadDataList(params: JsonObject) {


        val disposable = RetrofitManager.service.getTree(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer<TreeBean> {
                            mRootView?.run {
                                bindDataList(it)
                            }
                        },
                        errorConsumer()
                )
        addSubscription(disposable)
    }
}
