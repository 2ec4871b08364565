/*
 * Factory object that returns a new UpLoadPresenter on every invocation.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.UpLoadPresenter

internal object UpLoadPresenterProvider : () -> UpLoadPresenter {
    override fun invoke(): UpLoadPresenter = UpLoadPresenter()
}
