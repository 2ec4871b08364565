/*
 * Submits a manual add from JSON parameters, with close defaulting to true, and signals success
 * through the argument-free ManualAddSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ManualAddContract {
    interface Presenter : IPresenter<View> {
        fun ManualAdd(
            params: JsonObject,
            close: Boolean = true
        )

    }

    interface View : IBaseView {
        fun ManualAddSuccess()

    }
}
