package com.base.library.permission

/**
 * Outcome of a runtime permission request (see BaseUI.requestPermission).
 */
abstract class PermissionHandler {
    abstract fun onGranted()

    open fun onDenied() {}

    /**
     * Denied for good; return true when the handler has told the user itself.
     */
    open fun onNeverAsk(): Boolean = false
}
