/*
 * Pairs a presenter method and a view callback for an about-us page, both taking a
 * ListIndexArticles; the presenter gets that bean rather than request params.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.ListIndexArticles
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 关于我们
 */
interface InRegardToLykContract {

    interface View : IBaseView {
        /**
         * 关于我们
         */
        fun inRegardToLykSuccess(bean: ListIndexArticles)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 关于我们
         */
        fun inRegardToLyk(bean: ListIndexArticles)
    }
}
