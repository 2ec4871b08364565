package com.dorverix.app.ui.fragment

import com.dorverix.app.mvp.presenter.UploadSourcesPresenter
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object JingZhunKeYuanFmUploadSourcesPresenter2 : Lambda<UploadSourcesPresenter>(0), Function0<UploadSourcesPresenter> {

    /**
     * Makes a new presenter on each call.
     */
    override fun invoke(): UploadSourcesPresenter  = UploadSourcesPresenter()
}
