/*
 * Fetches the user's card for a view supplied by the caller and merges the card into the cached
 * login data and a UserInfoBean. On success, the card's name, logo, company, card and role fields
 * overwrite the login cache. The WeChat avatar and nickname are copied into the cache from
 * userInfoBean, and then that bean's own name and avatar are replaced with the card's. The cache
 * is saved and the updated bean is bound to the view. GetUserInfoPresenter calls this when the
 * login data already has a card.
 */
package com.dorverix.app.mvp.presenter

import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.UserCard
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.GetUserCardContract
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class GetUserCardPresenter1 : BasePresenter<GetUserCardContract.View>() {


    /**
     * The mRootView parameter shadows the inherited one, so every callback below goes to the view
     * passed in, not to a view attached to this presenter.
     */
    fun getUserCard(jsonParams: JsonObject, close: Boolean,mRootView:GetUserInfoContract.View, userInfoBean:UserInfoBean) {
        val disposable1 = RetrofitManager.service.getUserCard(ApiService.sign(jsonParams, true, false))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        checkConsumer<UserCard> {
                            mRootView.run {
                                if (close)
                                    dismissLoading()
                                val loginData = YouMiApplication.getLoginData()
                                loginData?.run {
                                    userName = it!!.data?.name
                                    avatarUrl = it.data?.logo
                                    // These two assignments must come before userInfoBean's
                                    // nickname and avatar are overwritten further down with the
                                    // card's values. Otherwise the card's values would be stored
                                    // as the WeChat ones.
                                    weChatAvatarUrl = userInfoBean.avatarUrl
                                    weChatUserName = userInfoBean.nickeName
                                    companyId = it.data?.companyId
                                    cardId = it.data?.cardId
                                    roleId = it.data?.roleId
                                    companyName = it.data?.companyName
                                }
                                //为了保存昵称，头像等信息
                                YouMiApplication.saveLoginCache(loginData)
                                userInfoBean.nickeName =  it!!.data?.name
                                userInfoBean.avatarUrl =  it.data?.logo
                                binData(userInfoBean)

                            }
                        },
                        errorConsumer()
                )
        addSubscription(disposable1)

    }


}
