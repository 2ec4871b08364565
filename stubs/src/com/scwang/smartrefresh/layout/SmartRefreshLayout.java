// Stand-in for SmartRefreshLayout 1.x (not served): pulling the content down past the header's
// height shows the header and starts a refresh; finishRefresh hides it again.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Only a pull-down header is handled, with no footer or load-more, and offsets change at once with
 * no animation. SmartRefreshLayout animates its header both into and out of place.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private float downY;
    private int offset;
    private boolean initialized;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof RefreshHeader && header == null) header = (RefreshHeader) v;
            else content = v;
        }
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) return this;
        int delay = header == null ? 0 : header.onFinish(this, success);
        setState(RefreshState.RefreshFinish);
        postDelayed(() -> {
            offset = 0;
            setState(RefreshState.None);
            requestLayout();
        }, delay);
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            boolean isHeader = header != null && v == header.getView();
            v.measure(w, MeasureSpec.makeMeasureSpec(h, isHeader ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int y = header != null && v == header.getView() ? top - v.getMeasuredHeight() : top;
            v.layout(left, y, left + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        if (!initialized && header != null) {
            initialized = true;
            header.onInitialized(this, headerHeight(), headerHeight() * 3);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With no header child, no pull is accepted here at all, whereas SmartRefreshLayout 1.x
        // creates a default header when none is given.
        if (header == null || state == RefreshState.Refreshing || state == RefreshState.RefreshFinish) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - downY > touchSlop
                && (content == null || !content.canScrollVertically(-1))) {
            downY = e.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (header == null || state == RefreshState.Refreshing || state == RefreshState.RefreshFinish) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.max(0, (e.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return false;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private void moveTo(int y) {
        int hh = headerHeight();
        offset = y;
        setState(hh > 0 && y >= hh ? RefreshState.ReleaseToRefresh : y > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
        header.onMoving(true, hh == 0 ? 0f : y / (float) hh, y, hh, hh * 3);
        requestLayout();
    }

    private void release() {
        int hh = headerHeight();
        if (state != RefreshState.ReleaseToRefresh) {
            offset = 0;
            setState(RefreshState.None);
            requestLayout();
            return;
        }
        header.onReleased(this, hh, hh * 3);
        offset = hh;
        setState(RefreshState.Refreshing);
        requestLayout();
        header.onStartAnimator(this, hh, hh * 3);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
    }
}
