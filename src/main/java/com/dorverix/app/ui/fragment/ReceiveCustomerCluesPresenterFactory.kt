package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.ReceiveCustomerCluesPresenter

/**
 * No-argument function object; every call constructs and returns a new
 * ReceiveCustomerCluesPresenter.
 */
object ReceiveCustomerCluesPresenterFactory : () -> ReceiveCustomerCluesPresenter {

    override fun invoke(): ReceiveCustomerCluesPresenter {
        return ReceiveCustomerCluesPresenter()
    }
}
