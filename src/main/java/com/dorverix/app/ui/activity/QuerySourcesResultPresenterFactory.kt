/*
 * Creates a fresh QuerySourcesResultPresenter on every invoke, as a no-argument factory.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.QuerySourcesResultPresenter

internal object QuerySourcesResultPresenterFactory : Function0<QuerySourcesResultPresenter> {
    override fun invoke() = QuerySourcesResultPresenter()
}
