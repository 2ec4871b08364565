/*
 * Factory object that returns a new GetCompanyIdPresenter on every invocation.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter

internal object GetCompanyIdPresenterProvider : () -> GetCompanyIdPresenter {
    override fun invoke(): GetCompanyIdPresenter = GetCompanyIdPresenter()
}
