/*
 * Click handler whose invoke ignores the view and does nothing.
 */
package com.dorverix.app.ui.fragment

import android.view.View

private object NoOpViewClick : Function1<View, Unit> {
    override fun invoke(view: View) {
    }
}
