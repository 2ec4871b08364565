/*
 * Pairs add and update company requests, each taking JsonObject parameters, with view callbacks
 * reporting which of the two succeeded.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface AddCompanyContract {
    interface View : IBaseView {
        fun AddCompanySuccess()

        fun updCompanySuccess()
    }

    interface Presenter : IPresenter<View> {
        fun AddCompany(params: JsonObject)

        fun updCompany(params: JsonObject)
    }
}
