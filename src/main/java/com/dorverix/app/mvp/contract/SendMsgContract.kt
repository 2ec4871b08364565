/*
 * Declares a message-sending contract: the presenter takes a JSON payload, and the view exposes a
 * success callback with no arguments.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SendMsgContract {
    interface View : IBaseView {
        fun sendMsgSuccess()
    }

    interface Presenter : IPresenter<SendMsgContract.View> {
        fun sendMsg(params: JsonObject)
    }
}
