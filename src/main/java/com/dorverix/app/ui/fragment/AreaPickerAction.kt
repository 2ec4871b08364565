/*
 * Given the city list, builds an area picker on the fragment's host, stores it in
 * fragment.areaPicker and shows it; a pick is handed to AreaChooseCallback.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Color
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory

class AreaPickerAction(val fragment: SearchKeYuanFm) : (List<City>) -> Unit {
    override fun invoke(p1: List<City>) {
        fragment.areaPicker = PickerFactory.getAreaPicker(
            fragment.hostUI!!,
            p1,
            AreaChooseCallback(this), 3, Color.parseColor("#108BFF"), "地区选择"
        )
        fragment.areaPicker!!.show()
    }
}
