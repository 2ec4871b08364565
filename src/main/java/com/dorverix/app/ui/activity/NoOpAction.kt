/*
 * Shared function object that does nothing when called, for use as an empty callback.
 */
package com.dorverix.app.ui.activity

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
