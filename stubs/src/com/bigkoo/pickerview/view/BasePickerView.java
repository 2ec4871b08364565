// Stand-in for Android-PickerView (not served): a bottom panel (cancel / title / confirm bar, or
// the custom layout of setLayoutRes) over wheels, shown in a Dialog when isDialog, else over the
// activity's window.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.List;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    protected final ViewGroup contentContainer;
    protected View clickView;
    private final FrameLayout rootView;
    private final LinearLayout wheels;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
        rootView = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        contentContainer = content;
        rootView.addView(content, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, content, false);
            content.addView(custom);
            if (options.customListener != null) options.customListener.customLayout(custom);
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.addView(text(options.textContentCancel, options.textColorCancel, v -> dismiss()));
            bar.addView(text(options.textContentTitle, options.textColorTitle, null), new LinearLayout.LayoutParams(0, -2, 1f));
            clickView = text(options.textContentConfirm, options.textColorConfirm, v -> {
                returnData();
                dismiss();
            });
            bar.addView(clickView);
            content.addView(bar);
        }
        wheels = new LinearLayout(context);
        content.addView(wheels);
        if (options.isDialog) {
            mDialog = new Dialog(context);
            mDialog.setContentView(rootView);
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(v -> dismiss());
        }
    }

    private TextView text(String s, int color, View.OnClickListener click) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(30, 30, 30, 30);
        if (click != null) tv.setOnClickListener(click);
        return tv;
    }

    /** Reports the current selection to the listener, as the confirm button does. */
    public abstract void returnData();

    /**
     * Wheels are platform NumberPickers in this stub, not the library's own WheelView.
     */
    protected NumberPicker addWheel() {
        NumberPicker p = new NumberPicker(context);
        p.setWrapSelectorWheel(false);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(p, new LinearLayout.LayoutParams(0, -2, 1f));
        return p;
    }

    protected static void setValues(NumberPicker p, List<String> values, int select) {
        int n = values.size();
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(Math.max(0, n - 1));
        p.setDisplayedValues(n == 0 ? new String[]{""} : values.toArray(new String[0]));
        p.setValue(Math.max(0, Math.min(select, n - 1)));
        p.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The panel appears at once in this stub, with no slide-in animation as in the library.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (rootView.getParent() == null && c instanceof Activity) {
            ((ViewGroup) ((Activity) c).getWindow().getDecorView()).addView(rootView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * The panel is removed at once in this stub, while the library first plays its slide-out
     * animation.
     */
    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
        else if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : rootView.getParent() != null;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
