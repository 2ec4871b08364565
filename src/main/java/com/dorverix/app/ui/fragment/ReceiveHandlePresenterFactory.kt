/*
 * Builds a new ReceiveHandlePresenter every time it is invoked.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.ReceiveHandlePresenter

object ReceiveHandlePresenterFactory : Function0<ReceiveHandlePresenter> {
    override fun invoke() = ReceiveHandlePresenter()
}
