/*
 * Singleton function that builds a new UploadSourcesPresenter on each invoke call.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.UploadSourcesPresenter

internal object UploadSourcesPresenterFactory : () -> UploadSourcesPresenter {
    override fun invoke() = UploadSourcesPresenter()
}
