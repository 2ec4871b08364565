package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.QuerySourcesPresenter

/**
 * Function object with no arguments that returns a new QuerySourcesPresenter on every call.
 */
object QuerySourcesPresenterFactory : () -> QuerySourcesPresenter {

    override fun invoke(): QuerySourcesPresenter {
        return QuerySourcesPresenter()
    }
}
