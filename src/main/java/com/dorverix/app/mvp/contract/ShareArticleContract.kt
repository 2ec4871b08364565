/*
 * Declares a contract that requests a shared article with JSON parameters. On success, the view
 * receives a non-null ShareBean.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ShareBean
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface ShareArticleContract {
    interface View : IBaseView {
        fun getShareArticleSuccess(data: ShareBean)
    }

    interface Presenter : IPresenter<View> {
        fun getShareArticle(params: JsonObject)
    }
}
