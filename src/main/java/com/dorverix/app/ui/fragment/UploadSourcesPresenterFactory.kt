/*
 * Supplies a presenter on demand: each invoke builds and returns a new UploadSourcesPresenter.
 */
package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.UploadSourcesPresenter
import kotlin.jvm.functions.Function0

internal object UploadSourcesPresenterFactory : Function0<UploadSourcesPresenter> {

    override fun invoke(): UploadSourcesPresenter  = UploadSourcesPresenter()
}
