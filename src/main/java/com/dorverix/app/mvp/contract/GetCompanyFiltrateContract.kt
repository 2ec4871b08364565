/*
 * Declares a view that binds a non-null list of CompanyFilter items and a presenter for that view,
 * which loads them from JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CompanyFilter
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCompanyFiltrateContract {
    interface View : IBaseView {
        fun bindFilterDataList(data: List<CompanyFilter>)
    }

    interface Presenter : IPresenter<View> {
        fun loadCompanyFiltrate(params: JsonObject)

    }
}
