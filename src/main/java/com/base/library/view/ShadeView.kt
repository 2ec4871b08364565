/*
 * An image view whose alpha follows its pressed state: 0.5 while pressed and 1 otherwise.
 */
package com.base.library.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An icon button that dims while pressed.
 */
class ShadeView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Replaces any alpha set elsewhere whenever the pressed state changes.
        alpha = if (pressed) 0.5f else 1f
    }
}
