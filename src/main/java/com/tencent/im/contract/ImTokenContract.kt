/*
 * Declares the view and presenter contract for IM login. The presenter logs in or restores a
 * session, and the view hears only of success.
 */
package com.tencent.im.contract

import com.dorverix.app.bean.ImToken
import com.dorverix.app.bean.UserInfo
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ImTokenContract {
    interface View : IBaseView {
        fun imLoginSuccess()
    }

    interface Presenter : IPresenter<View> {

        /**
         * authHelper is optional; when null, the presenter makes no calls on the one-key login
         * page.
         */
        fun imLogin(data: UserInfo, authHelper: PhoneNumberAuthHelper? = null)

        fun autoLogin(imToken: ImToken)

        fun refreshLoginSign()
    }
}
