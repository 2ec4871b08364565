/*
 * Formats and parses dates with a new SimpleDateFormat in the device locale on every call, and
 * marks TextView labels with a red star.
 */
package com.base.library.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtil {
    @JvmStatic
    fun time(millis: Long, pattern: String): String? = time(Date(millis), pattern)

    /**
     * The formatter is built per call, so no SimpleDateFormat instance is shared between threads.
     */
    @JvmStatic
    fun time(date: Date, pattern: String): String? = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text is missing or malformed.
     */
    @JvmStatic
    fun parseDate(str: String?): Date? = try {
        // Empty or null text never reaches parse; a ParseException on malformed text is caught
        // below and becomes null.
        if (str.isNullOrEmpty()) null else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(str)
    } catch (e: Exception) {
        null
    }

    /**
     * Marks required fields: prefixes each label with a red "*".
     */
    @JvmStatic
    fun appendStar(vararg tvs: TextView?) {
        tvs.forEach { tv ->
            if (tv == null) return@forEach
            val text = SpannableString("*" + tv.text)
            // The span covers only index 0 to 1, the added star; calling this twice on one view
            // adds a second star.
            text.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = text
        }
    }

    /**
     * A vararg parameter compiles to an array, so this overload needs another JVM name to avoid a
     * signature clash.
     */
    @JvmStatic
    @JvmName("appendStarArray")
    fun appendStar(tvs: Array<out TextView?>) = appendStar(*tvs)
}
