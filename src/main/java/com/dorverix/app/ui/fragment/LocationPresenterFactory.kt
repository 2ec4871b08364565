/*
 * Supplies a presenter on demand: each invoke builds and returns a new LocationPresenter.
 */
package com.dorverix.app.ui.fragment

import com.amap.LocationPresenter
import kotlin.jvm.functions.Function0

internal object LocationPresenterFactory : Function0<LocationPresenter> {

    override fun invoke(): LocationPresenter = LocationPresenter()
}
