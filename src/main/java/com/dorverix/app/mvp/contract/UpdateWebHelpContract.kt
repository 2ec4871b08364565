/*
 * Pairs a presenter taking a Gson JsonObject of parameters with a view whose success callback
 * receives no result.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface UpdateWebHelpContract {
    interface View : IBaseView {
        fun UpdateWebHelpSuccess()
    }
    interface Presenter : IPresenter<View> {
        fun UpdateWebHelp(params: JsonObject)
    }
}
