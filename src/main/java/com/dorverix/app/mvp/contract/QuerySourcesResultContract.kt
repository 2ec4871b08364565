/*
 * Declares the view and presenter pair for the combined clue and customer list on the query home
 * page, which is loaded by page number and JSON parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.QuerySourcesResult
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 *  获取线索列表Contract
 */
interface QuerySourcesResultContract {

    interface View : IBaseView {
        /**
         * 客户列表（查询主页（线索和客户））
         */
        fun bindDataList(isRefresh: Boolean, data: List<QuerySourcesResult>?)
        
    }

    interface Presenter : IPresenter<View> {
        /**
         * 客户列表（查询主页（线索和客户））
         */
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)

    }
}
