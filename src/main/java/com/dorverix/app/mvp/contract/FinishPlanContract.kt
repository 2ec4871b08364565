/*
 * Pairs a presenter call that takes JSON request parameters with a no-argument view callback,
 * finishPlanSuccess.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface FinishPlanContract {
    interface View : IBaseView {
        fun finishPlanSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun finishPlan(params: JsonObject)
    }
}
