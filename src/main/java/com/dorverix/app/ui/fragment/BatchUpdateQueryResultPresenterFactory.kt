/*
 * No-argument function object that builds a new BatchUpdateQueryResultPresenter on every call.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.BatchUpdateQueryResultPresenter

object BatchUpdateQueryResultPresenterFactory : () -> BatchUpdateQueryResultPresenter {

    override fun invoke(): BatchUpdateQueryResultPresenter {
        return BatchUpdateQueryResultPresenter()
    }
}
