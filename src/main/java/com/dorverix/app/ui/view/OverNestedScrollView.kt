/*
 * A NestedScrollView that stops handling upward drags of more than 10 pixels once its first child
 * is scrolled to the end. The start y recorded on ACTION_DOWN in onInterceptTouchEvent is shared
 * with onTouchEvent, so both measure the drag from the same point.
 */
package com.dorverix.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * 内容已滑到底部且继续上滑时不再自行消费滑动事件，交由外层处理
 */
class OverNestedScrollView : NestedScrollView {

    private var dy = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                dy = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The finger moved up by more than 10 px: down at y=500 and a move at y=485 gives
                // 15.
                if (dy - ev.y > 10) {
                    val contentHeight: Int = getChildAt(0).measuredHeight
                    // True when the child's bottom is at or above this view's bottom, so there is
                    // nothing left to scroll to.
                    if (contentHeight <= this.scrollY + this.height) {
                        // Returning true claims the gesture, so later moves come to onTouchEvent
                        // here.
                        return true
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {

                if (dy - ev.y > 10) {
                    val contentHeight: Int = getChildAt(0).measuredHeight
                    if (contentHeight <= this.scrollY + this.height) {
                        // Returning false leaves the move unconsumed instead of passing it on to
                        // NestedScrollView's own scrolling.
                        return false
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
