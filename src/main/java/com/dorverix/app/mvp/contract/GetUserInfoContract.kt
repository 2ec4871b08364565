/*
 * Pairs a presenter that fetches user info from JSON params and a view whose binData receives a
 * UserInfoBean.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.UserInfoBean
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 供应商用户基本信息
 */
interface GetUserInfoContract {

    interface View : IBaseView {
        /**
         * 绑定数据
         */
        fun binData(data: UserInfoBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * show and close both default to true, so a call with only params passes true for both.
         */
        fun getUserInfo(params: JsonObject, show: Boolean = true, close: Boolean = true)
    }
}
