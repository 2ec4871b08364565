/*
 * Sends JSON parameters to insert a user common list, and the view's own callback,
 * insertUserCommonListSuccess, takes no arguments.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface InsertUserCommonListContract {
    interface Presenter : IPresenter<View> {
        fun insertUserCommonList(
            params: JsonObject
        )
    }

    interface View : IBaseView {
        fun insertUserCommonListSuccess()
    }
}
