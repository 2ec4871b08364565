/*
 * Stateless factory returning a new GetCustomerInfoPresenter on each call, so callers never share
 * one.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.GetCustomerInfoPresenter

object CustomerInfoPresenterFactory : () -> GetCustomerInfoPresenter {
    override fun invoke(): GetCustomerInfoPresenter = GetCustomerInfoPresenter()
}
