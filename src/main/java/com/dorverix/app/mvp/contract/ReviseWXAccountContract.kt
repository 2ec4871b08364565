/*
 * Declares revising a WeChat account from JSON parameters, and fetching authorization info through
 * the Umeng share library for a given SHARE_MEDIA platform.
 */
package com.dorverix.app.mvp.contract

import android.app.Activity
import com.google.gson.JsonObject
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 修改微信账号
 */
interface ReviseWXAccountContract {

    interface View : IBaseView {
        fun reviseWXAccountSuccess()
    }

    interface Presenter : IPresenter<View> {

        fun reviseWXAccount(params: JsonObject)

        /**
         * This method takes an Activity rather than a plain Context.
         */
        fun getAuthInfo(context: Activity,media: SHARE_MEDIA)
    }
}
