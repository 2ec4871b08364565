/*
 * Creates a new GetCompanyIdPresenter on each invocation, acting as a no-argument factory.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter

private object GetCompanyIdPresenterFactory : Function0<GetCompanyIdPresenter> {
    override fun invoke(): GetCompanyIdPresenter {

        return GetCompanyIdPresenter()

    }
}
