/*
 * Reacts to soft-keyboard show and hide events from SoftKeyBoardListener by updating the chat
 * screen held in layoutListener.chatUI. Each event sets chatUI's iskeyBoardShow and iskeyBoardHide
 * flags to opposite values and changes rvChat's visibility. If chat data is loaded and not empty,
 * it adds a one-shot layout listener to bottomLayout that scrolls the message list to its end
 * after the resized layout settles.
 */
package com.dorverix.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.view.MaxRecyclerView
import com.dorverix.app.R
import com.dorverix.app.utils.SoftKeyBoardListener

class ChatKeyBoardListener (
    val layoutListener: LayoutKeyBoardSetupListener
) : SoftKeyBoardListener.OnSoftKeyBoardChangeListener  {
    override fun keyBoardShow(height: Int) {
        layoutListener.chatUI.iskeyBoardHide = false
        layoutListener.chatUI.iskeyBoardShow = true
        layoutListener.chatUI.findViewById<MaxRecyclerView>(R.id.rvChat).visibility = View.GONE
        layoutListener.chatUI.findViewById<TextView>(R.id.ivPhone).apply {
            isSelected = false
        }
        // Both checks protect the scroll listeners, which use datas!!.size - 1; an empty list
        // would give -1.
        if (layoutListener.chatUI.isLoad&&!layoutListener.chatUI.adapter1.datas.isNullOrEmpty()) {
            val view: View = layoutListener.chatUI.findViewById<ConstraintLayout>(R.id.bottomLayout)
            view.viewTreeObserver.addOnGlobalLayoutListener(ScrollToBottomOnShowListener(view,this))
        }
    }

    override fun keyBoardHide(height: Int) {
        Log.e("测试","keyBoardHide")
        layoutListener.chatUI.iskeyBoardHide = true
        layoutListener.chatUI.iskeyBoardShow = false
        // keyBoardShow clears ivPhone's selection, so rvChat comes back here only if ivPhone has
        // been selected again since then.
        layoutListener.chatUI.findViewById<MaxRecyclerView>(R.id.rvChat).visibility =
            if(layoutListener.chatUI.findViewById<TextView>(R.id.ivPhone).isSelected) View.VISIBLE else View.GONE
        if (layoutListener.chatUI.isLoad&&!layoutListener.chatUI.adapter1.datas.isNullOrEmpty()) {
            val view: View = layoutListener.chatUI.findViewById<ConstraintLayout>(R.id.bottomLayout)
            view.viewTreeObserver.addOnGlobalLayoutListener(ScrollToBottomOnHideListener(view,this))
        }
    }
}
