/*
 * Sends JSON parameters to move user common data, and the view's own callback
 * moveUserCommonSuccess takes no arguments.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface MoveUserCommonContract {
    interface Presenter : IPresenter<View> {
        fun moveUserCommon(
            params: JsonObject
        )
    }

    interface View : IBaseView {
        fun moveUserCommonSuccess()
    }
}
