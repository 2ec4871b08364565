/*
 * Declares the view and presenter pair for a customer-source list that is loaded page by page with
 * JSON filter parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CusSourcesNew
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 *查询客户来源列表Contract（新版）
 */
interface QueryCusSourcesNewContract {
    interface View : IBaseView {

        /**
         * The list may be null, so implementers must handle that case.
         */
        fun bindDataList(isRefresh: Boolean, data: List<CusSourcesNew>?)

    }

    interface Presenter : IPresenter<View> {

        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
