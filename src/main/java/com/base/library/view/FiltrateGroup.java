package com.base.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hosts the filter panels ({@link FiltrateView} children) over a dimmed background and shows one
 * of them at a time. A tap on the dim area closes the open panel through its listener.
 */
public class FiltrateGroup extends FrameLayout {
    private FiltrateView current;

    public FiltrateGroup(Context context) {
        this(context, null);
    }

    public FiltrateGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#66000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current != null) current.dismiss(false);
                else dismiss();
            }
        });
    }

    public void setDataSelectListener(FiltrateView.DataSelectListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FiltrateView) ((FiltrateView) child).setDataSelectListener(listener);
        }
    }

    /**
     * Opens [filtrateView], or closes it when it is the one open. [trigger] is the view tapped.
     */
    public void showOrDismiss(View trigger, FiltrateView filtrateView) {
        if (getVisibility() == VISIBLE && current == filtrateView) {
            dismiss();
            return;
        }
        current = filtrateView;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FiltrateView) child.setVisibility(child == filtrateView ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        filtrateView.show();
    }

    public void dismiss() {
        current = null;
        setVisibility(GONE);
    }
}
