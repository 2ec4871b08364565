/*
 * Loads the user's info, then uses the cached login data to decide whether card details must also
 * be fetched. Both branches copy the card id, company id and xcxCardOrgId from the response into
 * the login cache. If the cache already held a non-empty, non-"0" company id and card id, the
 * presenter chains to GetUserCardPresenter1, which binds the view later. Otherwise it also stores
 * the WeChat avatar and nickname and binds the info at once.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetUserInfoPresenter : BasePresenter<GetUserInfoContract.View>(), GetUserInfoContract.Presenter {
    /**
     * Created on first use and reused for later calls. Disposables from the chained card request
     * are registered on that instance.
     */
    private val getUserCardPresenter: GetUserCardPresenter1  by lazy { GetUserCardPresenter1() }
    override fun getUserInfo(jsonParams: JsonObject, show: Boolean, close: Boolean) {

        val disposable = RetrofitManager.service.getUserInfo(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer<UserInfoBean> {
                            mRootView?.run {
                                val loginData = YouMiApplication.getLoginData()
                                // 是否已有名片信息
                                if (!loginData?.companyId.isNullOrEmpty() && loginData?.companyId != "0" && !loginData?.cardId.isNullOrEmpty() && loginData?.cardId != "0") {
                                    loginData?.run {
                                        cardId = it!!.cardId
                                        companyId = it.companyId
                                        xcxCardOrgId = it.xcxCardOrgId
                                    }
                                    YouMiApplication.saveLoginCache(loginData)
                                    val jsonObject= JsonObject()
                                    jsonObject.addProperty("cpmpanyId",loginData?.companyId)
                                    // close is passed on, so the loading indicator is dismissed
                                    // only after the card arrives. The view was non-null when this
                                    // block was entered.
                                    getUserCardPresenter.getUserCard(jsonObject,close,this@GetUserInfoPresenter.mRootView!!,it!!)
                                } else {
                                    if (close)
                                        dismissLoading()
                                    loginData?.run {
                                        cardId = it!!.cardId
                                        companyId = it.companyId
                                        xcxCardOrgId = it.xcxCardOrgId
                                        weChatAvatarUrl = it.avatarUrl
                                        weChatUserName = it.nickeName
                                    }
                                    YouMiApplication.saveLoginCache(loginData)
                                    binData(it)
                                }
                            }
                        },
                        errorConsumer()
                )
        // show only decides whether an indicator is shown here, tied to the disposable. close
        // separately decides whether one is dismissed on success.
        if (show) {
            mRootView?.run {
                showLoading(disposable)
            }
        }
        addSubscription(disposable)
    }
}
