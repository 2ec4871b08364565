/*
 * Stateless factory returning a newly constructed UpdCustomerPresenter on each invocation, never a
 * cached one.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.UpdCustomerPresenter

object UpdCustomerPresenterFactory : () -> UpdCustomerPresenter {
    override fun invoke(): UpdCustomerPresenter = UpdCustomerPresenter()
}
