// Stand-in for Android-PickerView (not served): builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.context = context;
        o.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }
    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { o.startDate = start; o.endDate = end; return this; }
    public TimePickerBuilder setLabel(String y, String mo, String d, String h, String mi, String s) {
        o.labels = new String[]{y, mo, d, h, mi, s};
        return this;
    }
    public TimePickerBuilder setSubmitText(String s) { o.textContentConfirm = s; return this; }
    public TimePickerBuilder setTitleText(String s) { o.textContentTitle = s; return this; }
    public TimePickerBuilder setSubmitColor(int c) { o.textColorConfirm = c; return this; }
    public TimePickerBuilder setCancelColor(int c) { o.textColorCancel = c; return this; }
    public TimePickerBuilder setTitleColor(int c) { o.textColorTitle = c; return this; }
    public TimePickerBuilder isDialog(boolean dialog) { o.isDialog = dialog; return this; }
    /**
     * Centered labels, line spacing and X offsets are ignored in this stub, unlike the library,
     * which applies them to the wheels.
     */
    public TimePickerBuilder isCenterLabel(boolean center) { return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float m) { return this; }
    public TimePickerBuilder setTextXOffset(int x1, int x2, int x3, int x4, int x5, int x6) { return this; }

    public TimePickerView build() {
        return new TimePickerView(o);
    }
}
