/*
 * Pairs a presenter taking a Gson JsonObject of parameters with a view whose success callback
 * carries no data.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface UpdateShareNumContract {
    interface View : IBaseView {
        fun updateShareNumSuccess()
    }
    interface Presenter : IPresenter<View> {
        fun updateShareNum(params: JsonObject)
    }
}
