/*
 * Declares paged enterprise search with JSON parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CompanyAllInfoList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SearchEnterpriseListContract {

    interface View : IBaseView {

        /**
         * Unlike the other list contracts, this receives a nullable CompanyAllInfoList wrapper
         * instead of a List.
         */
        fun bindCommodityList(isRefresh: Boolean,data: CompanyAllInfoList?)
    }

    interface Presenter : IPresenter<View> {

        fun loadCommodityList(isRefresh: Boolean,page:Int,params: JsonObject)
    }
}
