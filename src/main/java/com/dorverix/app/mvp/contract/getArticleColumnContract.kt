/*
 * Pairs a presenter taking a Gson JsonObject of parameters with a view that gets ArticleColumn
 * entries on success.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ArticleColumn
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface getArticleColumnContract {
    interface View: IBaseView{
        /**
         * The annotation keeps wildcard types out of this parameter's Java signature.
         */
        fun getArticleColumnSuccess(list: @JvmSuppressWildcards MutableList<ArticleColumn>)
    }
    interface Presenter: IPresenter<View>{
        fun getArticleColumn(params: JsonObject)
    }
}
