/*
 * Pairs a view that binds pages of CompanyList items with a presenter for that view, which loads
 * them by page number and JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CompanyList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCompanyListByNameContract {
    interface View : IBaseView {
        /**
         * data is nullable, so implementations must handle a null list.
         */
        fun bindDataList(isRefresh: Boolean, data: MutableList<CompanyList>?)

    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
