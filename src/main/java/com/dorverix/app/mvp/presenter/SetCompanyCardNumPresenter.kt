/*
 * Sends a new card count for a company. It builds a JSON body from companyId and cardNum, signs it
 * and sends it, while a loading state tied to the request is shown.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SetCompanyCardNumContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

/**
 * 设置公司名片数量 Presenter 实现类
 */
class SetCompanyCardNumPresenter : BasePresenter<SetCompanyCardNumContract.View>(), SetCompanyCardNumContract.Presenter {

    override fun setCompanyCardNum(companyId: String, cardNum: Int) {
        val obj = JsonObject()
        obj.addProperty("companyId", companyId)
        obj.addProperty("cardNum", cardNum)

        val disposable = RetrofitManager.service.setCardNum(ApiService.sign(obj))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    // On success the view first gets the returned value, then the loading state is
                    // cleared. After that, the pull view, if there is one, is told to refresh with
                    // true.
                    mRootView?.run {
                        bindCardNum(it)
                        dismissLoading()
                        getPullView()?.pullRefreshing(true)
                    }
                }, errorConsumer())
        // showLoading receives the disposable, which links the loading state to this exact
        // request.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

}
