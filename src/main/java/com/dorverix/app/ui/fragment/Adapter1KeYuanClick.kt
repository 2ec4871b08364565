/*
 * Click handler for one list item that builds a KeYuanDialog, keeps it on the fragment, seeds it
 * with the item's follow and call states and shows it. The dialog reports a choice as a string
 * code. Each code maps to opening AddCustomersUI, toggling a state through receiveHandlePresenter,
 * or deleting through deleReceiveConPresenter. Any other code does nothing.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.google.gson.JsonObject
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.ui.activity.AddCustomersUI
import com.dorverix.app.ui.dialog.KeYuanDialog

internal class Adapter1KeYuanClick(
    private val adapter1: AppKeYuanYiLingQuXiu.Adapter.Adapter1,
    private val bean: CustomerCluesList.ItemList
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The flag is true whenever contact is not empty, including when it is null.
        adapter1.adapter.fragment.keYuanDialog = KeYuanDialog(
            adapter1.adapter.fragment.hostUI!!,
            "" != bean.contact
        ) { type ->
            when (type) {
                "1" -> {
                    var traName = ""

                    // If several groups match receiveId the last one wins, and with none traName
                    // stays empty.
                    adapter1.adapter.fragment.data?.list?.forEach {
                        if (it.receive_id == bean.receiveId) traName = it.name ?: ""
                    }

                    AddCustomersUI.start(
                        adapter1.adapter.fragment.hostUI!!,
                        traName,
                        bean.contact ?: "",
                        bean.id ?: ""
                    )
                }
                "2" -> {
                    // The first argument picks the state and the second flips it: 0 gives 1, and
                    // any other value gives 0.
                    adapter1.adapter.fragment.receiveHandlePresenter.receiveHandle(
                        1,
                        if (bean.callState == 0) 1 else 0,
                        bean.id ?: "",
                        bean.receiveId ?: ""
                    )
                }
                "3" -> {
                    adapter1.adapter.fragment.receiveHandlePresenter.receiveHandle(
                        2,
                        if (bean.followState == 0) 1 else 0,
                        bean.id ?: "",
                        bean.receiveId ?: ""
                    )
                }
                "4" -> {
                    val json = JsonObject()
                    json.addProperty("ids", bean.id)
                    adapter1.adapter.fragment.deleReceiveConPresenter.deleReceiveCon(json)
                }
            }
        }
        adapter1.adapter.fragment.keYuanDialog?.setReceiveHandle(
            bean.followState,
            bean.callState
        )
        adapter1.adapter.fragment.keYuanDialog?.show()
    }
}
