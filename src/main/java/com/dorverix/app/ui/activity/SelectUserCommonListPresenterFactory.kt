/*
 * Singleton factory function that returns a new SelectUserCommonListPresenter on every call.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.SelectUserCommonListPresenter

internal object SelectUserCommonListPresenterFactory : () -> SelectUserCommonListPresenter {
    override fun invoke(): SelectUserCommonListPresenter {
        return SelectUserCommonListPresenter()
    }
}
