/*
 * Handles the send-message button: after the company check, it opens SendMsgUI with the lead's
 * phone, the lead's id and the search fragment's current key.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.dorverix.app.bean.QuerySourcesList
import com.dorverix.app.ui.activity.SendMsgUI

/**
 * 发短信
 */
private class LeadSendMsgClick(private val adapter: SearchKeYuanFm.Adapter, private val bean: QuerySourcesList) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        if (adapter.fragment.companyInfo != null && adapter.fragment.yanCompanyInfo(adapter.fragment.companyInfo!!)!!) {
            return
        }
        // A null phone or id becomes an empty string.
        SendMsgUI.start(adapter.fragment.hostUI!!,bean.phone?:"",bean.id?:"",adapter.fragment.searchHomeFm.key)
    }
}
