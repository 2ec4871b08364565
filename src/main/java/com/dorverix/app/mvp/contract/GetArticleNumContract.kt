/*
 * Pairs a presenter call that takes JSON request parameters with a view callback that receives a
 * num value as a String.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetArticleNumContract {
    interface View : IBaseView {
        fun bindArticleNum(num: String)
    }

    interface Presenter : IPresenter<View> {
        fun getArticleNum(params: JsonObject)
    }
}
