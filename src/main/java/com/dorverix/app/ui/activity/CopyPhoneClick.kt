/*
 * Copies the row's phone number to the clipboard and shows a toast, unless the company check stops
 * it first.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.base.library.copyText
import com.base.library.showToast
import com.dorverix.app.bean.QuerySourcesResult

internal class CopyPhoneClick(private val adapter: RecordDetailsUI.Adapter, private val bean: QuerySourcesResult) : (View) -> Unit {

    override fun invoke(it: View) {
        if(adapter.activity.companyInfo!=null&&adapter.activity.yanCompanyInfo(adapter.activity.companyInfo!!)){
            return
        }
        // Passes bean.phone as it is, without the empty-string default that the other row handlers
        // apply.
        copyText(adapter.activity,bean.phone,false)
        showToast(adapter.activity,"手机号复制成功")
    }
}
