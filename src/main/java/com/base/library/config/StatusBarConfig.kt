package com.base.library.config

import android.view.View
import android.view.ViewGroup
import com.base.library.getStatusBarHeight

/**
 * Screens drawn under a transparent status bar push their title bars down by its height.
 */
interface StatusBarConfig {
    /**
     * Adds the status bar height to the top padding, and to the height when it is fixed.
     */
    fun initStatusBarHeight(viewGroup: ViewGroup) {
        val height = viewGroup.context.getStatusBarHeight()
        viewGroup.setPadding(viewGroup.paddingLeft, viewGroup.paddingTop + height, viewGroup.paddingRight, viewGroup.paddingBottom)
        viewGroup.layoutParams?.let { if (it.height > 0) it.height += height }
    }

    /**
     * Adds the status bar height to the top margin.
     */
    fun initMarginStatusBarHeight(titleBar: View) {
        (titleBar.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin += titleBar.context.getStatusBarHeight()
            titleBar.layoutParams = it
        }
    }

    fun setApi19TransparentStatusBar()

    fun setDayStatus()

    fun setNightStatus()
}
