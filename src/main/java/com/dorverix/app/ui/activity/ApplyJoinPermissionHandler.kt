/*
 * Permission handler that answers true from onNeverAsk and ignores both grant and denial.
 */
package com.dorverix.app.ui.activity

import com.base.library.permission.PermissionHandler

class ApplyJoinPermissionHandler : PermissionHandler() {
    override fun onNeverAsk(): Boolean {
        return true
    }

    override fun onGranted() {
    }

    override fun onDenied() {
    }
}
