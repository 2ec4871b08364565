package com.library.imagepicker.utils

import android.content.Context

object Utils {
    /** [width, height] of the screen in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray =
        context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }
}
