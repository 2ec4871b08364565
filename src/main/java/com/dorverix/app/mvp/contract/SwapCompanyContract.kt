/*
 * Declares a contract for switching the current company with JSON parameters. On success, the view
 * receives the resulting UserInfo.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.bean.UserInfo
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SwapCompanyContract {
    interface View : IBaseView {
        fun swapCompanySuccess(data: UserInfo)
    }

    interface Presenter : IPresenter<View> {
        /**
         * The bean may be null, and the parameters alone still describe the request.
         */
        fun swapCompany(params: JsonObject, bean: CompanyList?)
    }
}
