/*
 * Declares a presenter that loads from JSON parameters, paired with a view that adds nothing
 * beyond IBaseView.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface InitContract {
    interface Presenter : IPresenter<View> {
        fun loadData(
            params: JsonObject
        )
    }

    interface View : IBaseView {
    }
}
