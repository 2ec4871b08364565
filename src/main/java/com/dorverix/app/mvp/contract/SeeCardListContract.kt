/*
 * Pairs a paged card list view with its presenter. Loading takes a page number and JSON query
 * parameters, and the view gets the isRefresh flag with a nullable list.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.SeeCardList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SeeCardListContract {
    interface View : IBaseView {
        fun bindDataList(isRefresh: Boolean, data: List<SeeCardList>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
