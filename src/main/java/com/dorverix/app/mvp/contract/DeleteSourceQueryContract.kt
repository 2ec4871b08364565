/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * deleteSourceQuerySuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DeleteSourceQueryContract {
    interface View : IBaseView {
        fun deleteSourceQuerySuccess()
    }

    interface Presenter : IPresenter<View> {
        fun deleteSourceQuery(params: JsonObject)
    }
}
