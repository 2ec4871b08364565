/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * deleReceiveSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DeleReceiveContract {
    interface View : IBaseView {
        fun deleReceiveSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun deleReceive(params: JsonObject)
    }
}
