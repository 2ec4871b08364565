/*
 * Builds a StateListDrawable from two drawable resources. getEnable switches between them by
 * enabled state, and getSelect switches by selected state. Each drawable is wrapped and mutated,
 * so a later tint or change to it does not affect other drawables loaded from the same resource.
 */
package com.dorverix.app.config

import android.content.Context
import android.graphics.drawable.StateListDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.getEnable(@DrawableRes defaultRes: Int, @DrawableRes falseRes: Int): StateListDrawable {
    val statelist = StateListDrawable()
    // The !! assertions mean a null drawable from getDrawable throws NullPointerException.
    val drawable = ContextCompat.getDrawable(this, defaultRes)
    val themeColorTint = DrawableCompat.wrap(drawable!!).mutate()
    val falseDrawable = ContextCompat.getDrawable(this, falseRes)
    val themeColorTint1 = DrawableCompat.wrap(falseDrawable!!).mutate()
    // A StateListDrawable uses the first state set that matches. Enabled and not-enabled never
    // match together, so only one drawable applies at a time.
    statelist.addState(intArrayOf(android.R.attr.state_enabled), themeColorTint)
    statelist.addState(intArrayOf(-android.R.attr.state_enabled), themeColorTint1)
    return statelist
}

fun Context.getSelect(@DrawableRes normalRes: Int, @DrawableRes selectedRes: Int): StateListDrawable {
    val statelist = StateListDrawable()
    val normalDrawable = ContextCompat.getDrawable(this, normalRes)
    val normalDrawabletm = DrawableCompat.wrap(normalDrawable!!).mutate()
    val selectDrawable = ContextCompat.getDrawable(this, selectedRes)
    val selectDrawabletm = DrawableCompat.wrap(selectDrawable!!).mutate()
    // A negative attribute means that state is absent. Unselected and selected exclude each other,
    // so swapping these two lines would not change the result.
    statelist.addState(intArrayOf(-android.R.attr.state_selected), normalDrawabletm)
    statelist.addState(intArrayOf(android.R.attr.state_selected), selectDrawabletm)
    return statelist
}
