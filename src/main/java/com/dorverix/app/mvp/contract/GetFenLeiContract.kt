/*
 * Pairs a view that binds a nullable mutable list of FenLeiBean with a presenter that loads a page
 * from JsonObject parameters, both carrying an isRefresh flag.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.FenLeiBean
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetFenLeiContract {
    interface View : IBaseView {
        fun bindDataList(isRefresh: Boolean, data : MutableList<FenLeiBean>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
