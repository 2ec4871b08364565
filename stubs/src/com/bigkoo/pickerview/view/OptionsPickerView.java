// Stand-in for Android-PickerView (not served): one to three option wheels, linked (setPicker)
// or independent (setNPicker); options show their toString().
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private boolean linked;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener((p, o, n) -> {
            if (linked) updateLinked(0, 0);
        });
        wheel2.setOnValueChangedListener((p, o, n) -> {
            if (linked) updateLinked(wheel2.getValue(), 0);
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        linked2 = options2Items;
        linked3 = options3Items;
        setValues(wheel1, names(options1Items), 0);
        updateLinked(0, 0);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        setValues(wheel1, names(options1Items), 0);
        setValues(wheel2, names(options2Items), 0);
        setValues(wheel3, names(options3Items), 0);
    }

    public void setSelectOptions(int option1) {
        wheel1.setValue(Math.min(Math.max(0, option1), wheel1.getMaxValue()));
        if (linked) updateLinked(0, 0);
    }

    private void updateLinked(int select2, int select3) {
        int i1 = wheel1.getValue();
        List<T> level2 = linked2 != null && i1 < linked2.size() ? linked2.get(i1) : null;
        setValues(wheel2, names(level2), select2);
        int i2 = wheel2.getValue();
        List<List<T>> areas = linked3 != null && i1 < linked3.size() ? linked3.get(i1) : null;
        setValues(wheel3, names(areas != null && i2 < areas.size() ? areas.get(i2) : null), select3);
    }

    /**
     * Always uses toString(), unlike the library, which shows getPickerViewText() for items that
     * implement IPickerViewData.
     */
    private static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        if (items != null) for (Object o : items) out.add(String.valueOf(o));
        return out;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), clickView);
        }
    }
}
