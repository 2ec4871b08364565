/*
 * Creates a fresh GetCompanyIdPresenter on every invoke, as a no-argument factory.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter

internal object GetCompanyIdPresenterFactory : Function0<GetCompanyIdPresenter> {
    override fun invoke() = GetCompanyIdPresenter()
}
