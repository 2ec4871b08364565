/*
 * Click handler that opens PreviewUI from the adapter's chatUI with a one-item list holding this
 * message's text, starting at index 0.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.dorverix.app.bean.MessageList

internal class ImagePreviewClickListener(
    val adapter: ChatUI.Adapter1,
    val bean: MessageList
) : (View) -> Unit {
    override fun invoke(it: View) {
        val imgs = mutableListOf<String>()
        imgs.add(bean.message.toString())
        PreviewUI.start(adapter.chatUI,imgs, 0)
    }
}
