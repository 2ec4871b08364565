/*
 * Pairs a view that binds a nullable HangYeBean, a single object rather than a list, with a
 * presenter that loads a page from JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.HangYeBean
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetHangYeContract {
    interface View : IBaseView {
        fun bindDataList(isRefresh: Boolean, data : HangYeBean?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
