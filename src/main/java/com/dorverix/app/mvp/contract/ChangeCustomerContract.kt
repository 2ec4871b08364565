/*
 * Presenter sends JsonObject parameters to change a customer, and the view receives a callback
 * when that succeeds.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ChangeCustomerContract {
    interface View : IBaseView {
        fun changeCustomerSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun changeCustomer(params: JsonObject)
    }
}
