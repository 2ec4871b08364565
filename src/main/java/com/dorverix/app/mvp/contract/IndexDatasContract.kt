/*
 * Pairs a presenter that loads index data from JSON parameters with a view that receives the
 * resulting IndexDatas.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.IndexDatas
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface IndexDatasContract {
    interface Presenter : IPresenter<View> {
        /**
         * Callers may omit close, since it defaults to true.
         */
        fun loadData(
            params: JsonObject,
            close: Boolean = true
        )

    }

    interface View : IBaseView {
        fun bindData(data: IndexDatas)
    }
}
