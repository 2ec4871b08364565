/*
 * Keeps its checked flag in a field and copies it into the selected state and the drawable state.
 * setChecked does nothing when the value does not change, and toggle goes through setChecked.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tab of a {@link HomeTabGroup}: a text with its icon (compound drawable) whose drawables
 * follow the checked state (state_checked and state_selected).
 */
public class HomeTabButton extends AppCompatTextView implements Checkable {
    /**
     * The single state merged in while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;

    public HomeTabButton(Context context) {
        this(context, null);
    }

    public HomeTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // The early return skips a drawable refresh that would change nothing.
        if (this.checked == checked) return;
        this.checked = checked;
        // Also sets the selected state, so selectors keyed on state_selected follow the checked
        // state.
        setSelected(checked);
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot, which mergeDrawableStates fills with state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }
}
