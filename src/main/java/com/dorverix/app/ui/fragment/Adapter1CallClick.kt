/*
 * Click handler that opens a CallPhoneDialog on the fragment's host for one item's contact, with
 * an empty callback.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.ui.dialog.CallPhoneDialog

internal class Adapter1CallClick(
    private val adapter1: AppKeYuanYiLingQuXiu.Adapter.Adapter1,
    private val bean: CustomerCluesList.ItemList
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The string template turns a null contact into the text "null".
        CallPhoneDialog(
            adapter1.adapter.fragment.hostUI!!,
            "${bean.contact}"
        ) {}.show()
    }
}
