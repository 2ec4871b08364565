package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.SearchHistoryPresenter

/**
 * Supplies a new SearchHistoryPresenter each time this no-argument function is invoked.
 */
object SearchHistoryPresenterFactory : () -> SearchHistoryPresenter {

    override fun invoke(): SearchHistoryPresenter {
        return SearchHistoryPresenter()
    }
}
