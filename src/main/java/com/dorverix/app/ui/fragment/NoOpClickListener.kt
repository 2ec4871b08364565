/*
 * Click listener whose onClick ignores the view and does nothing.
 */
package com.dorverix.app.ui.fragment

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
