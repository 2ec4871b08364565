/*
 * Declares separate quit and dissolve operations on a company, each taking a company id and a card
 * id and each with its own success callback on the view.
 */
package com.dorverix.app.mvp.contract

import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface QuitCompanyContract {

    interface View : IBaseView {

        fun quitCompanySuccess()

        fun dissolutionCompanySuccess()

    }

    interface Presenter : IPresenter<View> {

        /**
         * 退出公司
         */
        fun quitCompanyContract(companyId:String,cardId:String)

        /**
         * 解散公司
         */
        fun dissolutionCompanyContract(companyId:String,cardId:String)

    }
}
