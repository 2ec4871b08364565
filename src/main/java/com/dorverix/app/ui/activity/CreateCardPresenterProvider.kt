/*
 * Factory object that returns a new CreateCardPresenter on every invocation.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.CreateCardPresenter

internal object CreateCardPresenterProvider : () -> CreateCardPresenter {
    override fun invoke(): CreateCardPresenter = CreateCardPresenter()
}
