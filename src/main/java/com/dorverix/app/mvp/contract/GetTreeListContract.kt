/*
 * Pairs a presenter that loads tree data from JSON params and a view that binds a single nullable
 * TreeBean rather than a list.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.TreeBean
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 树木列表
 */
interface GetTreeListContract {
    interface View : IBaseView {
        fun bindDataList(data: TreeBean?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(params: JsonObject)
    }
}
