/*
 * Presenter sends JsonObject parameters to count customers, and on success the view receives the
 * resulting CountCustomer data.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CountCustomer
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface CountCustomerContract {
    interface View : IBaseView {
        fun countCustomerSuccess(data: CountCustomer)
    }

    interface Presenter : IPresenter<View> {
        fun countCustomer(params: JsonObject)
    }
}
