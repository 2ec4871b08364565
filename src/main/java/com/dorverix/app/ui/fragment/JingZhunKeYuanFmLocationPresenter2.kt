package com.dorverix.app.ui.fragment

import com.amap.LocationPresenter
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object JingZhunKeYuanFmLocationPresenter2 : Lambda<LocationPresenter>(0), Function0<LocationPresenter> {

    /**
     * Makes a new presenter on each call.
     */
    override fun invoke(): LocationPresenter = LocationPresenter()
}
