/*
 * Click handler that asks the fragment to update an item, passing an empty id when the item has
 * none. It only acts while btn3 in the fragment's layout is selected, and otherwise ignores the
 * click.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorverix.app.R
import com.dorverix.app.bean.CustomerCluesList

internal class Adapter1UpdateClick(
    private val adapter1: AppKeYuanYiLingQuXiu.Adapter.Adapter1,
    private val bean: CustomerCluesList.ItemList
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (adapter1.adapter.fragment.view!!
                .findViewById<ConstraintLayout>(R.id.btn3).isSelected
        )
            adapter1.adapter.fragment.upData(bean.id ?: "")
    }
}
