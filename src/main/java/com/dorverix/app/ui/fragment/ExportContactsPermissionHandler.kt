/*
 * Handles the permission result for exporting leads to contacts: on grant it starts a background
 * thread that adds either checked or all rows, then calls upData("2").
 */
package com.dorverix.app.ui.fragment

import android.view.View
import android.widget.TextView
import com.base.library.permission.PermissionHandler
import com.dorverix.app.R

internal class ExportContactsPermissionHandler(val outer: ExportChoiceAction) :
    PermissionHandler() {
    override fun onGranted() {
        // A hidden btnPiLiangDaoChu means only checked rows are added, and a visible one means all
        // rows are.
        if (outer.outer.outer.view!!.findViewById<TextView>(R.id.btnPiLiangDaoChu)
                .visibility != View.VISIBLE
        ) {
            Thread(AddCheckedLeadContactsTask(this)).start()
        } else {
            Thread(AddAllLeadContactsTask(this)).start()
        }
        // Runs right after the thread starts, without waiting for it.
        outer.outer.outer.upData("2")

    }

    override fun onDenied() {

    }

    override fun onNeverAsk(): Boolean {
        return true
    }

}
