/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * deleReceiveConSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DeleReceiveConContract {
    interface View : IBaseView {
        fun deleReceiveConSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun deleReceiveCon(params: JsonObject)
    }
}
