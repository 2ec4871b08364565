package com.base.library.config

import android.view.View

/**
 * Ignores a click that follows the previous one within [interval] ms.
 */
class OnMultiClickListener(val click: (View) -> Unit) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClick < interval) return
        lastClick = now
        click(v)
    }

    companion object {
        const val interval = 500L
    }
}
