/*
 * Creates a new CustomerCluesListPresenter on each call, for use as a no-argument factory.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.CustomerCluesListPresenter

object CustomerCluesListPresenterFactory : Function0<CustomerCluesListPresenter> {
    override fun invoke() = CustomerCluesListPresenter()
}
