/*
 * Takes a loaded city list, builds an area picker that reports picks to CollectAreaChoose, stores
 * it on the fragment as areaPicker and shows it at once.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Color
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory
import kotlin.jvm.functions.Function1

internal class CollectAreaPickerAction(val fragment: JingZhunKeYuanFm) :
        Function1<List<City>, Unit> {

    override fun invoke(it: List<City>) {
        fragment.areaPicker = PickerFactory.getAreaPicker(fragment.hostUI!!, it, CollectAreaChoose(this),
                3, Color.parseColor("#108BFF"), "地区选择")
        fragment.areaPicker!!.show()
    }
}
