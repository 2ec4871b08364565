/*
 * Adds a company from JSON parameters, with close defaulting to true when omitted, and notifies
 * the view through the argument-free addCompanySuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface NewAddCompanyContract {
    interface Presenter : IPresenter<View> {
        fun addCompany(
            params: JsonObject,
            close: Boolean = true
        )

    }

    interface View : IBaseView {
        fun addCompanySuccess()

    }
}
