/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * delUserCommonListSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DelUserCommonListContract {
    interface View : IBaseView {
        fun delUserCommonListSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun delUserCommonList(params: JsonObject)
    }
}
