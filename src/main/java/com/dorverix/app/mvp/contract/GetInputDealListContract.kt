/*
 * Pairs a view that binds a nullable InputDealList with a presenter that loads it from JsonObject
 * parameters, without any page number or refresh flag.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.InputDealList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetInputDealListContract {
    interface View : IBaseView {
        fun bindDataList(data : InputDealList?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(params: JsonObject)
    }
}
