/*
 * Handles the call button on a lead row: unless the company check stops it, this opens a call
 * dialog for the lead's phone, and the dialog's callback reports the action through mPresenter1.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.google.gson.JsonObject
import com.dorverix.app.bean.QuerySourcesList
import com.dorverix.app.ui.dialog.CallPhoneDialog

/**
 * 打电话
 */
private class LeadCallClick(private val adapter: SearchKeYuanFm.Adapter, private val bean: QuerySourcesList) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        // The click ends here when companyInfo exists and yanCompanyInfo returns true; with no
        // companyInfo the check is skipped.
        if (adapter.fragment.companyInfo != null && adapter.fragment.yanCompanyInfo(adapter.fragment.companyInfo!!)!!) {
            return
        }
        // A null phone is shown as an empty string.
        CallPhoneDialog(adapter.fragment.hostUI!!, bean.phone ?: "") {
            val jsonObject = JsonObject()
            jsonObject.addProperty("ids", bean.id)
            jsonObject.addProperty("type", "3")
            adapter.fragment.mPresenter1.add(jsonObject)
        }.show()
    }
}
