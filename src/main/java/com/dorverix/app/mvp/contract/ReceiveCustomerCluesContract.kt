/*
 * Declares one operation that claims customers or clues using a JSON parameter object, with a view
 * callback when it succeeds.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ReceiveCustomerCluesContract {

    interface View : IBaseView {
        //领取客户、线索
        fun receiveCustomerCluesSuccess()
    }

    interface Presenter : IPresenter<View> {
        //领取客户、线索
        fun receiveCustomerClues(params: JsonObject)

    }
}
