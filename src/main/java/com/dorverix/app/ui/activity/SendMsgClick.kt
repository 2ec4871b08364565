/*
 * Opens the message screen for the row's phone and id, with empty strings replacing nulls, unless
 * the company check stops it.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.dorverix.app.bean.QuerySourcesResult

internal class SendMsgClick(private val adapter: RecordDetailsUI.Adapter, private val bean: QuerySourcesResult) : (View) -> Unit {

    override fun invoke(it: View) {
        if(adapter.activity.companyInfo!=null&&adapter.activity.yanCompanyInfo(adapter.activity.companyInfo!!)){
            return
        }
        SendMsgUI.start(adapter.activity, bean.phone?:"",bean.id?:"",)
    }
}
