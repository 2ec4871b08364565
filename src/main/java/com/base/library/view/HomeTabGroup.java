package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of {@link HomeTabButton}s of which one is checked. Tapping a tab checks it and reports
 * onUnSelect for the old tab and onSelect for the new one; tapping the checked tab reports
 * onReSelect, or onSelect again when the listener's tabSelectEnable allows it.
 */
public class HomeTabGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onSelect(int index, HomeTabButton button);

        /**
         * Selection made from code, with no tab button.
         */
        default void onSelect(int index) {
            onSelect(index, null);
        }

        void onUnSelect(int index, HomeTabButton button);

        void onReSelect(int index, HomeTabButton button);

        /**
         * @return true to report a tap on the already checked tab as a new selection
         */
        default boolean tabSelectEnable(int index) {
            return false;
        }
    }

    private final List<HomeTabButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;
    private int checkedIndex = -1;

    public HomeTabGroup(Context context) {
        this(context, null);
    }

    public HomeTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collect(this);
    }

    private void collect(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof HomeTabButton) {
                final HomeTabButton button = (HomeTabButton) child;
                final int index = buttons.size();
                buttons.add(button);
                if (button.isChecked()) checkedIndex = index;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == checkedIndex && (listener == null || !listener.tabSelectEnable(index))) {
                            if (listener != null) listener.onReSelect(index, button);
                        } else {
                            setHomeButtonCheck(index, true);
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    public void setOnChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Checks tab [index]; with notify the listener hears of the change.
     */
    public void setHomeButtonCheck(int index, boolean notify) {
        if (index < 0 || index >= buttons.size()) return;
        int old = checkedIndex;
        checkedIndex = index;
        for (int i = 0; i < buttons.size(); i++) buttons.get(i).setChecked(i == index);
        if (!notify || listener == null) return;
        if (old >= 0 && old != index) listener.onUnSelect(old, buttons.get(old));
        listener.onSelect(index, buttons.get(index));
    }
}
