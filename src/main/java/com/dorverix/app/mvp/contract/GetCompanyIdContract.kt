/*
 * Pairs a view that binds a single CompanyInfo with a presenter for that view, which requests it
 * from JsonObject parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CompanyInfo
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCompanyIdContract {
    interface View : IBaseView {
        fun bindData(data: CompanyInfo)

    }

    interface Presenter : IPresenter<View> {
        /**
         * Both flags default to true, so callers that pass only params get both set.
         */
        fun getCompanyId(params: JsonObject,close:Boolean = true,show:Boolean = true)
    }
}
