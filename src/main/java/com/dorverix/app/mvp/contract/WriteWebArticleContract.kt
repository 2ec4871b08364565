/*
 * Pairs a presenter taking a Gson JsonObject of parameters with a view that is told of success
 * without any data.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface WriteWebArticleContract {
    interface View : IBaseView {
        fun writeWebArticleContractSuccess()
    }
    interface Presenter : IPresenter<View> {
        fun writeWebArticleContract(params: JsonObject)
    }
}
