/*
 * Submits deal money as JSON parameters through the presenter, and the view's only own callback,
 * inputDealMoneySuccess, carries no data.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface InputDealMoneyContract {
    interface Presenter : IPresenter<View> {
        fun inputDealMoney(
            params: JsonObject
        )
    }

    interface View : IBaseView {
        fun inputDealMoneySuccess()
    }
}
