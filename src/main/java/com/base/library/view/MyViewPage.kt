/*
 * Returns false from both touch hooks, so the pager never intercepts or consumes a touch and
 * changes page only through setCurrentItem.
 */
package com.base.library.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A pager turned only from code (tabs), not by swiping.
 */
class MyViewPage(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Because nothing is intercepted, child views still get their touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
