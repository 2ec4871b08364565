/*
 * Pairs a presenter call that takes JSON parameters with a no-argument view callback,
 * delVideoSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DelVideoContract {
    interface View : IBaseView {
        fun delVideoSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun delVideo(params: JsonObject)
    }
}
