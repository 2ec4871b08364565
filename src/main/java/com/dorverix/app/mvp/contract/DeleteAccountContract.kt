/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * deleteAccountSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DeleteAccountContract {
    interface View : IBaseView {
        fun deleteAccountSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun deleteAccount(params: JsonObject)
    }
}
