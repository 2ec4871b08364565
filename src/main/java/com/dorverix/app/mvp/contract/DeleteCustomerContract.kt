/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * deleteCustomerSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DeleteCustomerContract {
    interface View : IBaseView {
        fun deleteCustomerSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun deleteCustomer(params: JsonObject)
    }
}
