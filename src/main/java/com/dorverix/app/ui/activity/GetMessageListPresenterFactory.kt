/*
 * Singleton factory function that returns a new GetMessageListPresenter on every call.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetMessageListPresenter

internal object GetMessageListPresenterFactory : () -> GetMessageListPresenter {
    override fun invoke(): GetMessageListPresenter {
        return GetMessageListPresenter()
    }
}
