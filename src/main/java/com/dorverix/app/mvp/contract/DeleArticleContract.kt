/*
 * Pairs a presenter call with a view callback, and both pass a ListIndexArticles item instead of
 * raw JSON parameters.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.ListIndexArticles
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface DeleArticleContract {
    interface View : IBaseView {
        fun deleArticleSuccess(bean: ListIndexArticles)
    }

    interface Presenter : IPresenter<View> {
        fun deleArticle(bean: ListIndexArticles)
    }
}
