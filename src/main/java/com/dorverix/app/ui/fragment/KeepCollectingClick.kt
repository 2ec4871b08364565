package com.dorverix.app.ui.fragment

import android.view.View

/**
 * Cancel action for the stop-collecting dialog; clicking it does nothing.
 */
internal object KeepCollectingClick : View.OnClickListener {
    override fun onClick(view: View?) {}
}
