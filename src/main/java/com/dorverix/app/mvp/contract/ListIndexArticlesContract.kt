/*
 * Loads index articles for a page number and JSON parameters and passes them to the view.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ListIndexArticles
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ListIndexArticlesContract {
    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)

    }

    interface View : IBaseView {
        /**
         * The view gets an isRefresh flag, matching the one loadDataList takes, plus a list that
         * may be null.
         */
        fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?)
    }
}
