/*
 * Pairs a view with a no-data success callback and a presenter that takes a Gson JsonObject of
 * parameters.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface UpdCustomerContract {
    interface View: IBaseView{
        fun UpdCustomerSuccess()
    }
    interface Presenter: IPresenter<View>{
        fun UpdCustomer(params: JsonObject)
    }
}
