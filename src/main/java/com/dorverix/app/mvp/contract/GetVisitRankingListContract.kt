/*
 * Pairs a paged presenter for the visit ranking, which takes only a refresh flag and page number,
 * with a view that binds a non-null VisitRankingList.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.VisitRankingList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 我的记录
 */
interface GetVisitRankingListContract {
    interface View : IBaseView {

        fun bindCommodityList(isRefresh: Boolean, data: VisitRankingList)

    }

    interface Presenter : IPresenter<View> {

        fun loadCommodityList(isRefresh: Boolean, page: Int)

    }
}
