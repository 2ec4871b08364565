/*
 * Groups several login paths behind one presenter: social-platform authorization, code and JSON
 * phone login, phone binding, and a two-step phone-number authentication.
 */
package com.dorverix.app.mvp.contract

import android.app.Activity
import com.google.gson.JsonObject
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.telbelix.base.IPresenter
import com.tencent.im.contract.ImTokenContract
import com.umeng.socialize.bean.SHARE_MEDIA

interface LoginContract {

    interface Presenter : IPresenter<View> {
        fun getAuthInfo(context: Activity, media: SHARE_MEDIA, requestCode: Int)

        fun bindPhone(params: JsonObject)

        fun login(phone: String, code: String, deviceId: String)

        fun phoneLogin(params: JsonObject)

        /**
         * 预取号
         */
        fun phoneAuthPre(context: Activity)

        /**
         * 秒验
         */
        fun phoneAuth(
            context: Activity,
            deviceId: String?,
            authHelper: PhoneNumberAuthHelper
        )
    }

    /**
     * The view extends ImTokenContract.View rather than IBaseView directly, so implementers must
     * also meet that contract.
     */
    interface View : ImTokenContract.View {
        fun toZhuCe()

        /**
         * phoneAuth requires a PhoneNumberAuthHelper, and this callback is how the view receives
         * one.
         */
        fun phoneAuthPreSuccess(authHelper: PhoneNumberAuthHelper)
    }
}
