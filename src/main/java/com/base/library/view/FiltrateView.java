/*
 * Base for filter panels: the constructor inflates the subclass's layout into this frame, and
 * closing is not done here but reported to a single DataSelectListener set by the owner.
 * Subclasses supply the layout and the data to save; show and saveDataReset are empty hooks.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class FiltrateView extends FrameLayout {

    public DataSelectListener dataSelectListener;

    public FiltrateView(Context context) {
        this(context, null);
    }

    public FiltrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before subclass field initializers, so getFilterLayout must not depend on the
        // subclass's instance fields.
        LayoutInflater.from(context).inflate(getFilterLayout(), this, true);
        // Being clickable, the panel consumes touches so they do not fall through to views beneath
        // it.
        setClickable(true);
    }

    public void show() {
    }

    public void dismiss(boolean needLoad) {
        dismiss(needLoad, true);
    }

    /**
     * The listener receives groupDismissEnable before needLoad, the reverse of this order; with no
     * listener set, the call does nothing.
     */
    public void dismiss(boolean needLoad, boolean groupDismissEnable) {
        if (dataSelectListener != null) {
            dataSelectListener.dismiss(this, groupDismissEnable, needLoad);
        }
    }

    public void setDataSelectListener(DataSelectListener dataSelectListener) {
        this.dataSelectListener = dataSelectListener;
    }

    public abstract Object getSaveData();

    public void saveDataReset() {
    }


    public abstract int getFilterLayout();

    public interface DataSelectListener {

        public abstract void dismiss(FiltrateView filtrateView, boolean groupDismissEnable, boolean needLoad);
    }
}
