/*
 * Styles subclass screens with a white full bar background, night status, non-light title mode and
 * an action bar line.
 */
package com.dorverix.app.mvp.base

import com.base.library.ui.FullActionBarUI

abstract class WhiteActionBarUI : FullActionBarUI() {
    override fun setContentView(layoutResID: Int) {
        setDefaultFullBarBg(android.R.color.white, layoutResID)
        setNightStatus()
        titleHelper.setLightMode(false)
        titleHelper.setActionBarLine(true)

    }
}
