/*
 * Pairs a view that binds a single CusSourceExts with a presenter for that view, which loads it
 * from JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CusSourceExts
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCusSourceExtContract {
    interface View : IBaseView {
        fun bindData(data: CusSourceExts)

    }

    interface Presenter : IPresenter<View> {
        fun loadData(params: JsonObject)
    }
}
