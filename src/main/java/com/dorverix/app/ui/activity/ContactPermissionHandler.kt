/*
 * Once permission is granted, adds contacts on a background thread, either all rows or only the
 * checked ones, and then calls upData.
 */
package com.dorverix.app.ui.activity

import android.view.View
import android.widget.TextView
import com.base.library.permission.PermissionHandler
import com.dorverix.app.R

class ContactPermissionHandler(val listener: PermissionRequestListener) : PermissionHandler() {
    override fun onGranted() {
        val btnDaiCaiJi = listener.owner.activity.findViewById<TextView>(R.id.btnPiLiangDaoChu)
        // Rows cannot be toggled while this button is visible, so every row is added.
        if (btnDaiCaiJi.visibility == View.VISIBLE) {
            Thread(AddAllContactsTask(this)).start()
        } else {
            Thread(AddCheckedContactsTask(this)).start()
        }
        // Runs without waiting for the background thread to finish.
        listener.owner.activity.upData("2")
    }

    override fun onDenied() {
    }

    override fun onNeverAsk(): Boolean = true
}
