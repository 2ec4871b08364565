/*
 * Pairs a view that binds a customer list page with a presenter that loads a given page from
 * JsonObject parameters. Both sides carry isRefresh, and the bound data may be null.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CustomerList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCustomerListContract {
    interface View : IBaseView {
        fun bindDataList(isRefresh: Boolean, data : CustomerList?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean,page: Int, params: JsonObject)
    }
}
