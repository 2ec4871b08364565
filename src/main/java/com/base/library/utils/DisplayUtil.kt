/*
 * Converts dp to whole pixels as dp times density plus 0.5, truncated; 10 dp at density 2.75 gives
 * 27.5 + 0.5 = 28.
 */
package com.base.library.utils

import android.content.Context
import android.content.res.Resources

object DisplayUtil {
    /**
     * Uses the system display density, not one taken from a Context.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
