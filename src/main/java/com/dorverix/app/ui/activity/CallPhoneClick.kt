/*
 * Unless the company check stops it, this shows a call dialog for the row's phone, and the
 * dialog's callback sends the row id to mPresenter1.add.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.google.gson.JsonObject
import com.dorverix.app.bean.QuerySourcesResult
import com.dorverix.app.ui.dialog.CallPhoneDialog

internal class CallPhoneClick(private val adapter: RecordDetailsUI.Adapter, private val bean: QuerySourcesResult) : (View) -> Unit {

    override fun invoke(it: View) {
        if(adapter.activity.companyInfo!=null&&adapter.activity.yanCompanyInfo(adapter.activity.companyInfo!!)){
            return
        }
        CallPhoneDialog( adapter.activity,bean.phone?:"",AddToQueueCallback()).show()
    }
    private  inner class AddToQueueCallback : () -> Unit {
        override fun invoke() {
            val ids = JsonObject()
            // The inner class reads the outer click's bean, so the id is taken when the callback
            // fires rather than when the dialog opens.
            ids.addProperty("ids",bean.id)
            ids.addProperty("type","3")
            adapter.activity.mPresenter1.add(ids)
        }
    }
}
