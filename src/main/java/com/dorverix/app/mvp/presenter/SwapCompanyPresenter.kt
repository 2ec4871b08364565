/*
 * Switches the user's active company. The signed request returns a flag in data, and only when
 * that flag is true does the cached login take the new companyId and cardId. In that case the view
 * also gets swapCompanySuccess and four EventBus events go out. A false flag or a null response
 * shows a failure message instead, and request errors go to errorConsumer.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.event.WriterHaiBaoEvent
import com.dorverix.app.event.WriterVideoEvent
import com.dorverix.app.event.WriterWenZangEvent
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.SwapCompanyContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

import org.greenrobot.eventbus.EventBus

/**
 * 切换公司 Presenter 实现类
 */
class SwapCompanyPresenter : BasePresenter<SwapCompanyContract.View>(), SwapCompanyContract.Presenter {

    override fun swapCompany(jsonParams: JsonObject, bean: CompanyList?) {
        val disposable = RetrofitManager.service.newSwapCompany(ApiService.sign(jsonParams, false, false))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(checkConsumer {
                    mRootView?.run {
                        dismissLoading()
                        if (it != null && it.data) {
                            val loginData = YouMiApplication.getLoginData()
                            loginData?.run {
                                companyId = bean?.companyId
                                // A null bean or cardId stores null as the cardId.
                                cardId = bean?.cardId?.toString()
                            }
                            YouMiApplication.saveLoginCache(loginData)
                            // The view receives a newly constructed UserInfo, not data taken from
                            // the response.
                            swapCompanySuccess(UserInfo())
                            // These events are posted after the login cache is saved, so handlers
                            // that read the cache see the new companyId and cardId.
                            EventBus.getDefault().post(WriterWenZangEvent(true))
                            EventBus.getDefault().post(WriterVideoEvent(true))
                            EventBus.getDefault().post(WriterHaiBaoEvent(true))
                            EventBus.getDefault().post(SwitchingEvent())
                        }else{
                            // This branch is reached when the response is null or its data flag is
                            // false.
                            mRootView?.showError("切换失败")
                        }
                    }
                }, errorConsumer())
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }


}
