/*
 * Presenter loads one page of CompanyList items and the view binds a list that may be null, with
 * an isRefresh flag on both the load and the bind call.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.CompanyList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ChoosingBusinessListContract {
    interface View : IBaseView {
        /**
         * 返回商家列表
         */
        fun bindCommodityList(isRefresh: Boolean, data: MutableList<CompanyList>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadCommodityList(isRefresh: Boolean, page: Int)
    }
}
