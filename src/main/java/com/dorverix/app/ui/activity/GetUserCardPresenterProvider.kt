/*
 * Factory object that returns a new GetUserCardPresenter on every invocation.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetUserCardPresenter

internal object GetUserCardPresenterProvider : () -> GetUserCardPresenter {
    override fun invoke(): GetUserCardPresenter = GetUserCardPresenter()
}
