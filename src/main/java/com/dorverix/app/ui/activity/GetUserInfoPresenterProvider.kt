/*
 * Factory object that returns a new GetUserInfoPresenter on every invocation.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetUserInfoPresenter

internal object GetUserInfoPresenterProvider : () -> GetUserInfoPresenter {
    override fun invoke(): GetUserInfoPresenter = GetUserInfoPresenter()
}
