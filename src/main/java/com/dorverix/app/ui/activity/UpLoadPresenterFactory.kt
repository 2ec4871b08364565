package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.UpLoadPresenter

/**
 * Returns a new presenter on every call; nothing is cached.
 */
internal object UpLoadPresenterFactory : () -> UpLoadPresenter {
    override fun invoke(): UpLoadPresenter {
        return UpLoadPresenter()
    }
}
