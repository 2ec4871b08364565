/*
 * Pairs a view that binds a nullable FollowList with a presenter that loads it from JsonObject
 * parameters, without any page number or refresh flag.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.FollowList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetFollowListContract {
    interface View : IBaseView {
        fun bindDataList(data : FollowList?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(params: JsonObject)
    }
}
