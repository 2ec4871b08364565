/*
 * PermissionHandler subclass whose onGranted callback takes no action.
 */
package com.dorverix.app.ui.activity

import com.base.library.permission.PermissionHandler

class PermissionGrantedHandler : PermissionHandler() {
    override fun onGranted() {}
}
