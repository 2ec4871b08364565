/*
 * Pairs a view that binds a nullable list of FollowTypeList with a presenter whose loadDataList
 * takes no parameters at all.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.FollowTypeList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetFollowTypeContract {
    interface View : IBaseView {
        fun bindDataList(data : MutableList<FollowTypeList>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList()
    }
}
