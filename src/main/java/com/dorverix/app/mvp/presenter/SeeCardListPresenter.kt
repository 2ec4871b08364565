/*
 * Loads one page of the viewed-card list. The request params are signed, the call runs through the
 * io-to-main scheduler, and the result goes to the attached view. Request errors go to
 * pullErrorConsumer, which gets the same isRefresh flag.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SeeCardListContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 查看名片列表 Presenter 实现类
 */
class SeeCardListPresenter : BasePresenter<SeeCardListContract.View>(), SeeCardListContract.Presenter {

    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        val disposable = RetrofitManager.service.seeCardList(ApiService.sign(params))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer { t ->
                    mRootView?.run {
                        // The page is bound before pullSuccess runs, so the view already holds the
                        // new rows when it learns whether another page follows.
                        bindDataList(isRefresh, t)
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(t))
                    }
                }, pullErrorConsumer(isRefresh))
        addSubscription(disposable)

    }



}
