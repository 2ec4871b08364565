/*
 * Declares a contract for setting a company's card count by company id.
 */
package com.dorverix.app.mvp.contract

import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SetCompanyCardNumContract {
    interface View : IBaseView {
        /**
         * The body is empty by default, so a view may skip overriding it.
         */
        fun bindCardNum(data: Any?) {}
    }

    interface Presenter : IPresenter<SetCompanyCardNumContract.View> {
        fun setCompanyCardNum(companyId: String, cardNum: Int)
    }
}
