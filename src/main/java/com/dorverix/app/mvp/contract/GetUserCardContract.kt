/*
 * Pairs a presenter that requests a user card from JSON params and a view that receives the
 * UserCard on success.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.UserCard
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 个人名片
 */
interface GetUserCardContract {

    interface View : IBaseView {
        /**
         * 个人名片
         */
        fun getUserCardSuccess(data: UserCard)
    }

    interface Presenter : IPresenter<View> {
        /**
         * close defaults to true when callers leave it out.
         */
        fun getUserCard(params: JsonObject, close: Boolean = true)
    }
}
