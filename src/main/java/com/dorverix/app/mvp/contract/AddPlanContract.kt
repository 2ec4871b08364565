/*
 * Presenter sends JsonObject parameters to add a plan, and the view is told when the add
 * succeeded.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface AddPlanContract {
    interface View : IBaseView {
        fun addPlanSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun addPlan(params: JsonObject)
    }
}
