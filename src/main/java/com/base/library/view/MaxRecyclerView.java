/*
 * RecyclerView that can cap its measured height and switch off its own touch handling. A positive
 * maxHeight replaces the parent's height spec during measuring, and the public touchEnable flag
 * gates both interception and touch handling.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerView extends RecyclerView {
    /**
     * Zero or less means no cap, leaving the parent's height spec untouched.
     */
    private int maxHeight = 0;
    private int minHeight;
    /**
     * When false, events are neither intercepted nor consumed, so the list does not scroll and
     * parents get the touches.
     */
    public boolean touchEnable = true;


    public MaxRecyclerView(Context context) {
        super(context);
    }

    public MaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        // The new cap applies at the next measure pass; this setter does not request one.
        this.maxHeight = maxHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!touchEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnable) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    //设置recyclerview最大高度
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's mode and size are discarded: with maxHeight 500 and an EXACTLY 800 spec,
        // the list sizes to its content but at most 500 pixels.
        heightSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
