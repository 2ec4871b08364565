/*
 * Pairs a view that receives one customer's details with a presenter that requests them from
 * JsonObject parameters. Unlike the list contracts here, binData takes a non-null CustomerInfo.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.CustomerInfo
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetCustomerInfoContract {
    interface View : IBaseView {
        fun binData(data : CustomerInfo)
    }

    interface Presenter : IPresenter<View> {
        /**
         * show defaults to true, so callers may omit it.
         */
        fun getCustomerInfo(params: JsonObject, show:Boolean=true)
    }
}
