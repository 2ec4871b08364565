/*
 * Takes the picked province, city and area, writes their names into the fragment's params (empty
 * strings when city or area is null), shows the city name on btnCity and then starts the pull
 * view's loading state.
 */
package com.dorverix.app.ui.fragment

import android.widget.TextView
import com.dorverix.app.R
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory
import com.shihang.pulltorefresh.PullRecyclerView

class AreaChooseCallback(private val action: AreaPickerAction) : PickerFactory.DataSelect<City> {

    override fun choose(province: City, city: City?, area: City?) {
        action.fragment.params.addProperty("province", province.areaName)
        action.fragment.params.addProperty("city", city?.areaName ?: "")
        action.fragment.params.addProperty("district", area?.areaName ?: "")
        action.fragment.requireView().findViewById<TextView>(R.id.btnCity).text =
            String.format(city?.areaName ?: "")
        action.fragment.requireView()
            .findViewById<PullRecyclerView>(R.id.pullView)
            .showLoading(true)
    }
}
