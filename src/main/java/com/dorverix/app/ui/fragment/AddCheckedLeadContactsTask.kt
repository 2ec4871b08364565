/*
 * Adds only the checked lead rows as contacts, passing each row's position among the checked rows
 * and the checked count to addContact.
 */
package com.dorverix.app.ui.fragment

internal class AddCheckedLeadContactsTask(private val permission: ExportContactsPermissionHandler) :
    Runnable {
    override fun run() {
        // Returns at once when datas is null.
        val arrayList = ArrayList(
            permission.outer.outer.outer.adapter.datas?.filter {
                it.isCheck
            } ?: return
        )
        arrayList.forEachIndexed { index, querySourcesList ->
            permission.outer.outer.outer.addContact(
                querySourcesList.name,
                querySourcesList.phone,
                permission.outer.outer.outer.adapter.datas?.filter {
                    it.isCheck
                }!!.size,
                index
            )
        }
    }
}
