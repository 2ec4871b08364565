/*
 * Fetches one page of the card user list. It signs the caller's params, sends the response to the
 * view on success, and passes failures to pullErrorConsumer with the same isRefresh flag.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SelectUserCommonListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 名片用户列表 Presenter 实现类
 */
class SelectUserCommonListPresenter : BasePresenter<SelectUserCommonListContract.View>(), SelectUserCommonListContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        val disposable = RetrofitManager.service.selectUserCommonList(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer(false, false) { list ->
                    mRootView?.run {
                        bindDataList(isRefresh, list)
                        // Here hasNext reads the response's data field, unlike the viewed-card
                        // list. The safe call passes null when the response itself is null.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(list?.data))
                    }

                }, pullErrorConsumer(isRefresh))

        addSubscription(disposable)
    }

}
