/*
 * Click handler on a group title that opens a KeYuanTitleDialog and keeps it on the fragment.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.google.gson.JsonObject
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.ui.dialog.KeYuanTitleDialog

internal class AdapterTitleClick(
    private val adapter: AppKeYuanYiLingQuXiu.Adapter,
    private val bean: CustomerCluesList.CustomerCluesListBean
) : (View) -> Unit {

    override fun invoke(it: View) {
        adapter.fragment.keYuanTitleDialog = KeYuanTitleDialog(
            adapter.fragment.hostUI!!
        ) {
            // When the dialog's callback runs, the group's receive_id is sent under the key
            // receiveIds to deleReceivePresenter.
            val json = JsonObject()
            json.addProperty("receiveIds", bean.receive_id)
            adapter.fragment.deleReceivePresenter.deleReceive(json)
        }
        adapter.fragment.keYuanTitleDialog?.show()
    }
}
