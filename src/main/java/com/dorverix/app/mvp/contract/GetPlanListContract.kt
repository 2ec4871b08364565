/*
 * Pairs a presenter that loads plans from JSON params and a view that binds a nullable list; there
 * is no paging or refresh flag here.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.PlanList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 方案列表
 */
interface GetPlanListContract {
    interface View : IBaseView {

        fun bindDataList(data: List<PlanList>?)

    }

    interface Presenter : IPresenter<View> {

        fun loadDataList(params: JsonObject)

    }
}
