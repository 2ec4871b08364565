/*
 * Requests the goods-type list and passes it to the view as a refreshable list with a next-page
 * flag.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetFenLeiContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetFenLeiPresenter : BasePresenter<GetFenLeiContract.View>(), GetFenLeiContract.Presenter {
    override fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject) {
        // page is not added to params here, so the request depends only on what the caller put in
        // params.
        val subscription = RetrofitManager.getService()
            .getGoodsTypes(ApiService.sign(params))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                checkConsumer({ resBean ->
                    mRootView?.apply {
                        bindDataList(isRefresh, resBean)
                        // Whether more data follows is read from the response itself by hasNext.
                        pullSuccess(isRefresh, BaseBean.Page.hasNext(resBean))
                    }
                }),
                pullErrorConsumer(isRefresh)
            )
        addSubscription(subscription)
    }
}
