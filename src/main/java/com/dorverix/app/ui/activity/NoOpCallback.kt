package com.dorverix.app.ui.activity

/**
 * A `() -> Unit` that does nothing.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
