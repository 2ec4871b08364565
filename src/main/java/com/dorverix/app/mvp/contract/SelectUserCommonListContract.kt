/*
 * Pairs a paged user selection view with its presenter. Unlike the plain list contracts, the view
 * receives one nullable SelectUserCommonList object instead of a list.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.SelectUserCommonList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SelectUserCommonListContract {
    interface View : IBaseView {
        fun bindDataList(isRefresh: Boolean, data: SelectUserCommonList?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
