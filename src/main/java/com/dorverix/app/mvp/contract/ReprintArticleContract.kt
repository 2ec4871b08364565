/*
 * Declares a reprint-article request built from JSON parameters, with a view method that binds the
 * non-null ReprintArticle result.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ReprintArticle
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 *转载文章Contract
 */
interface ReprintArticleContract {
    interface View : IBaseView {

        fun bindData(data: ReprintArticle)
    }

    interface Presenter : IPresenter<View> {

        fun reprintArticle(params: JsonObject)


    }
}
