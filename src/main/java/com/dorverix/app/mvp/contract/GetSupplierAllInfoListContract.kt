/*
 * Pairs a paged presenter, which takes only a refresh flag and page number, with a view that binds
 * a non-null SupplierAllInfo.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.SupplierAllInfo
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 我的记录
 */
interface GetSupplierAllInfoListContract {
    interface View : IBaseView {

        fun bindCommodityList(isRefresh: Boolean, data: SupplierAllInfo)

    }

    interface Presenter : IPresenter<View> {

        fun loadCommodityList(isRefresh: Boolean, page: Int)

    }
}
