/*
 * Opens a one-column picker of three customer types. The picker is built on the first click and
 * cached in ui.typePicker, so later clicks reuse that same instance.
 */
package com.dorverix.app.ui.activity

import android.view.View
import android.widget.TextView
import com.base.library.bean.KeyValue
import com.dorverix.app.R
import com.dorverix.app.factory.PickerFactory

/**
 * 客户类型选择器点击: 首次点击时创建选择器, 选中后显示所选类型并调用 upDdta()。
 */
class TypePickerClick(private val ui: CustomerDetailsUI) : (View) -> Unit {
    override fun invoke(it: View) {
        if (ui.typePicker == null) {

            val list = ArrayList<KeyValue>()
            list.add(KeyValue("独占客户", "1"))
            list.add(KeyValue("共享客户", "2"))
            list.add(KeyValue("成单客户", "3"))
            ui.typePicker = PickerFactory.getOnePicker(ui, list) { s: KeyValue ->
                ui.findViewById<TextView>(R.id.tv3).text = s.key
                // Stores the chosen code in contentDescription, for example "2" for the second
                // entry, while the label shows its key; both are set before upDdta() runs.
                ui.findViewById<TextView>(R.id.tv3).contentDescription = s.value
                ui.upDdta()
            }
        }
        ui.typePicker!!.show()
    }
}
