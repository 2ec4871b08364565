/*
 * Deletes a customer using the caller's signed parameters. When checkConsumer accepts the
 * response, it notifies this view and then posts DelCustomerEvent to EventBus subscribers. No
 * loading indicator is shown or dismissed here.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.event.DelCustomerEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.DeleteCustomerContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

/**
 * 删除客户
 */
class DeleteCustomerPresenter :
    BasePresenter<DeleteCustomerContract.View>(), DeleteCustomerContract.Presenter {
    override fun deleteCustomer(jsonParams: JsonObject) {
        addSubscription(RetrofitManager.service.deleteCustomer(ApiService.sign(jsonParams))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer {
                mRootView?.apply {
                    deleteCustomerSuccess()
                    // The event is posted after deleteCustomerSuccess, and only when a view is
                    // attached.
                    EventBus.getDefault().post(DelCustomerEvent())
                }
            }, errorConsumer()))
    }

}
