/*
 * Pairs a view that binds pages of CusSourceExts items with a presenter for that view, which loads
 * them by page number and JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CusSourceExts
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCusSourceExtsContract {
    interface View : IBaseView {
        /**
         * Unlike the other list contracts here, data is a non-null List.
         */
        fun bindDataList(isRefresh: Boolean,data: List<CusSourceExts>)

    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
