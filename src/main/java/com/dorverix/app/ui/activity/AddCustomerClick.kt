/*
 * Opens the add-customer screen prefilled with the row's name and phone, with null fields becoming
 * empty strings.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.dorverix.app.bean.QuerySourcesResult

internal class AddCustomerClick(private val adapter: RecordDetailsUI.Adapter, private val bean: QuerySourcesResult) : (View) -> Unit {

    override fun invoke(it: View) {
        // Stops here when company info exists and yanCompanyInfo returns true.
        if(adapter.activity.companyInfo!=null&&adapter.activity.yanCompanyInfo(adapter.activity.companyInfo!!)){
            return
        }
        AddCustomersUI.start(adapter.activity, bean.name?:"", bean.phone?:"")
    }
}
