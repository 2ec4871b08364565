/*
 * Factory function returning a new DeleReceivePresenter on every invocation.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.DeleReceivePresenter

internal object DeleReceivePresenterFactory : () -> DeleReceivePresenter {

    override fun invoke() = DeleReceivePresenter()
}
