// Stand-in for Android-PickerView (not served): builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o.context = context;
        o.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String s) { o.textContentConfirm = s; return this; }
    public OptionsPickerBuilder setCancelText(String s) { o.textContentCancel = s; return this; }
    public OptionsPickerBuilder setTitleText(String s) { o.textContentTitle = s; return this; }
    public OptionsPickerBuilder setSubmitColor(int c) { o.textColorConfirm = c; return this; }
    public OptionsPickerBuilder setCancelColor(int c) { o.textColorCancel = c; return this; }
    public OptionsPickerBuilder setTitleColor(int c) { o.textColorTitle = c; return this; }
    /**
     * Text size, centered labels, line spacing and X offsets are ignored in this stub, unlike the
     * library, which applies them to the wheels.
     */
    public OptionsPickerBuilder setContentTextSize(int size) { return this; }
    public OptionsPickerBuilder isDialog(boolean dialog) { o.isDialog = dialog; return this; }
    public OptionsPickerBuilder isCenterLabel(boolean center) { return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float m) { return this; }
    public OptionsPickerBuilder setTextXOffset(int x1, int x2, int x3) { return this; }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        o.layoutRes = res;
        o.customListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(o);
    }
}
