/*
 * One-shot global layout callback added by ChatKeyBoardListener.keyBoardShow. It scrolls the rv
 * list to its last message, moves the list's bottom edge to bottomLayout's top, and then
 * unregisters itself.
 */
package com.dorverix.app.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorverix.app.R

// 列表默认显示最底部
class ScrollToBottomOnShowListener(
    val layoutView: View,
    val listener: ChatKeyBoardListener
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // datas!! depends on keyBoardShow having checked that the list is not null or empty; with
        // 5 messages this scrolls to index 4.
        listener.layoutListener.chatUI.findViewById<RecyclerView>(R.id.rv)
            .scrollToPosition(
                listener.layoutListener.chatUI.adapter1.datas!!.size - 1
            )
        // 列表底部对齐输入栏顶部
        listener.layoutListener.chatUI.findViewById<RecyclerView>(R.id.rv)
            .setBottom(listener.layoutListener.chatUI.findViewById<ConstraintLayout>(R.id.bottomLayout).getTop())
        // Removing itself after one pass stops later layout passes, which happen often, from
        // scrolling the list again.
        layoutView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
