/*
 * Thin wrappers over android.util.Log, with info as a second name for i.
 */
package com.base.library.utils

import android.util.Log

object LogUtil {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
