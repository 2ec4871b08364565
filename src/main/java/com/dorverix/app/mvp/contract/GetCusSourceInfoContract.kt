/*
 * Pairs a view that binds a single CusSourceInfo with a presenter for that view, which loads it
 * from JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CusSourceInfo
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCusSourceInfoContract {
    interface View : IBaseView {
        fun bindData(data: CusSourceInfo)

    }

    interface Presenter : IPresenter<View> {
        fun loadData(params: JsonObject)
    }
}
