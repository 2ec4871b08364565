/*
 * One-shot global layout callback: on the first layout pass it registers a ChatKeyBoardListener
 * for chatUI, then removes itself so the registration happens only once.
 */
package com.dorverix.app.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import com.dorverix.app.utils.SoftKeyBoardListener

class LayoutKeyBoardSetupListener(
    val layoutView: View,
    val chatUI: ChatUI
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        SoftKeyBoardListener.setListener(chatUI, ChatKeyBoardListener(this))
        layoutView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
