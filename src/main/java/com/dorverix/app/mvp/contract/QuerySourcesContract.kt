/*
 * Declares the view and presenter pair for the clue home list, which is requested by page number
 * with JSON filter parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.QuerySourcesList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 功能描述 线索主页Contract
 */
interface QuerySourcesContract {

    interface View : IBaseView {
        //线索列表
        fun bindCommodityList(isRefresh: Boolean,data: List<QuerySourcesList>?)
    }

    interface Presenter : IPresenter<View> {
        //线索列表
        fun loadCommodityList(isRefresh: Boolean,page:Int,params: JsonObject)
    }
}
