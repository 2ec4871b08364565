/*
 * Passes the lead's phone number to copyText and shows a confirmation toast, unless the company
 * check stops the click.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.base.library.copyText
import com.base.library.showToast
import com.dorverix.app.bean.QuerySourcesList

/**
 * 复制手机号
 */
private class LeadCopyPhoneClick(private val adapter: SearchKeYuanFm.Adapter, private val bean: QuerySourcesList) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        if (adapter.fragment.companyInfo != null && adapter.fragment.yanCompanyInfo(adapter.fragment.companyInfo!!)!!) {
            return
        }
        // If hostUI is null, no copy happens, but the toast call still runs.
        adapter.fragment.hostUI?.let { copyText(it,bean.phone, false) }
        showToast(adapter.fragment.hostUI, "手机号复制成功")
    }
}
