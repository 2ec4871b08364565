/*
 * Collects settings for a two-button alert through builder calls; each setter overwrites what an
 * earlier call stored, and anything left unset stays null.
 */
package com.dorverix.app.ui.dialog

import android.view.View

class DialogDSL {
    internal var title: String? = null
    internal var message: String? = null
    internal var positiveText: String? = null
    internal var positiveClick: ((View, String) -> Unit)? = null
    internal var negativeText: String? = null
    internal var negativeClick: ((View) -> Unit)? = null

    /**
     * Text setters run their lambda at once and keep only the resulting string, whereas the click
     * setters keep the lambda itself to run later.
     */
    fun title(title: () -> String) {
        this.title = title()
    }

    fun message(message: () -> String) {
        this.message = message()
    }

    fun positiveText(positiveText: () -> String) {
        this.positiveText = positiveText()
    }

    fun positiveClick(positiveClick: (View, String) -> Unit) {
        this.positiveClick = positiveClick
    }

    fun negativeText(negativeText: () -> String) {
        this.negativeText = negativeText()
    }

    fun negativeClick(negativeClick: (View) -> Unit) {
        this.negativeClick = negativeClick
    }
}
