/*
 * Factory object that returns a new DelVideoPresenter on every invocation.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.DelVideoPresenter

internal object DelVideoPresenterProvider : () -> DelVideoPresenter {
    override fun invoke(): DelVideoPresenter = DelVideoPresenter()
}
