/*
 * Declares a save call that takes JSON parameters, with a view callback that signals success.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SaveWebBackContract {
    interface View : IBaseView {

        fun saveWebBackSuccess()

    }

    interface Presenter : IPresenter<View> {

        fun saveWebBack(params: JsonObject)

    }
}
