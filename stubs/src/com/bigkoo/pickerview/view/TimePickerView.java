// Stand-in for Android-PickerView (not served): year / month / day / hour / minute / second
// wheels (those setType turns on), kept within setRangDate.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int firstYear;
    private final int lastYear;

    public TimePickerView(PickerOptions options) {
        super(options);
        firstYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        lastYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        for (int i = 0; i < 6; i++) {
            wheels[i] = addWheel();
            if (i < 2) wheels[i].setOnValueChangedListener((p, o, n) -> fillDays(wheels[2].getValue()));
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        fill(0, firstYear, lastYear, date.get(Calendar.YEAR) - firstYear);
        fill(1, 1, 12, date.get(Calendar.MONTH));
        fillDays(date.get(Calendar.DAY_OF_MONTH) - 1);
        fill(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        fill(4, 0, 59, date.get(Calendar.MINUTE));
        fill(5, 0, 59, date.get(Calendar.SECOND));
    }

    private void fill(int index, int from, int to, int select) {
        List<String> values = new ArrayList<>();
        for (int v = from; v <= to; v++) values.add(v + mPickerOptions.labels[index]);
        setValues(wheels[index], values, select);
        if (!mPickerOptions.type[index]) wheels[index].setVisibility(View.GONE);
    }

    private void fillDays(int select) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(firstYear + wheels[0].getValue(), wheels[1].getValue(), 1);
        fill(2, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), select);
    }

    @Override
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(firstYear + wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue() + 1,
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        for (int i = 1; i < 6; i++) {
            if (!mPickerOptions.type[i]) c.set(FIELDS[i], i == 2 ? 1 : 0);
        }
        // The wheels here offer every month, day and time of each year in the range, and a pick
        // outside setRangDate is only pulled back to the nearest end here. In Android-PickerView
        // the wheels themselves stop at the range's first and last month and day.
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) c.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) c.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        if (mPickerOptions.timeSelectListener != null) mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
    }
}
