/*
 * Adds every lead row in the adapter as a contact, calling addContact with the row's name and
 * phone, the full list size and the row index.
 */
package com.dorverix.app.ui.fragment

internal class AddAllLeadContactsTask(private val permission: ExportContactsPermissionHandler) :
    Runnable {
    override fun run() {
        // A null list adds nothing.
        permission.outer.outer.outer.adapter.datas?.forEachIndexed { index, querySourcesList ->
            permission.outer.outer.outer.addContact(
                querySourcesList.name,
                querySourcesList.phone,
                permission.outer.outer.outer.adapter.datas!!.size,
                index
            )
        }
    }
}
