/*
 * Creates a fresh BatchUpdateQueryResultPresenter on every invoke, as a no-argument factory.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.BatchUpdateQueryResultPresenter

internal object BatchUpdateQueryResultPresenterFactory : Function0<BatchUpdateQueryResultPresenter> {
    override fun invoke() = BatchUpdateQueryResultPresenter()
}
