/*
 * Factory function that returns a new DeleReceiveConPresenter on each call.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.DeleReceiveConPresenter

internal object DeleReceiveConPresenterFactory : () -> DeleReceiveConPresenter {

    override fun invoke() = DeleReceiveConPresenter()
}
