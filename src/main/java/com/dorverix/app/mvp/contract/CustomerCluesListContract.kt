/*
 * Pairs a paged list request (a refresh flag, a page number and JSON parameters) with a view
 * callback that gets the same flag and a nullable CustomerCluesList.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CustomerCluesList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface CustomerCluesListContract {
    interface View : IBaseView {
        fun bindDataList(isRefresh: Boolean, data: CustomerCluesList?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
