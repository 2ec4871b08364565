/*
 * Handles a province/city/area pick by showing the deepest chosen level on the city button and
 * saving each level's name on the fragment.
 */
package com.dorverix.app.ui.fragment

import android.widget.TextView
import com.dorverix.app.R
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory

internal class CollectAreaChoose(val owner: CollectAreaPickerAction) :
        PickerFactory.DataSelect<City> {

    override fun choose(province: City, city: City?, area: City?) {
        val f = owner.fragment
        f.view!!.findViewById<TextView>(R.id.btnCity).text = when {
            city == null -> {
                String.format(province.areaName ?: "")
            }
            area == null -> {
                String.format(city.areaName ?: "")
            }
            else -> {
                String.format(area.areaName ?: "")
            }
        }
        // Missing levels or null names become empty strings: province P, city C and no area give a
        // button reading C and an areaData of "".
        f.cityData = city?.areaName ?: ""
        f.provinceData = province.areaName ?: ""
        f.areaData = area?.areaName ?: ""
    }
}
