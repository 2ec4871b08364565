/*
 * Keeps strings and booleans in the default SharedPreferences for the given context. Writes use
 * apply, so the new value is readable at once and reaches disk later.
 */
package com.base.library.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Values in the app's default shared preferences.
 */
object PreferenceUtils {
    private fun prefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * "" when nothing is stored.
     */
    @JvmStatic
    fun getPrefString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    /**
     * Returns defaultValue, which may be null, when the key is absent.
     */
    @JvmStatic
    fun getPrefString(context: Context, key: String, defaultValue: String?): String? = prefs(context).getString(key, defaultValue)

    @JvmStatic
    fun setPrefString(context: Context, key: String, value: String?) {
        // Putting null removes the key, so later reads get their default value.
        prefs(context).edit().putString(key, value).apply()
    }

    /**
     * Throws ClassCastException when the key holds a value of another type.
     */
    @JvmStatic
    fun getPrefBoolean(context: Context, key: String, defaultValue: Boolean): Boolean = prefs(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun setPrefBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
