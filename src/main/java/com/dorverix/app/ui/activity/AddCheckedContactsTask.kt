/*
 * Sends only the checked adapter rows to addContact, each with the checked-row total.
 */
package com.dorverix.app.ui.activity

internal class AddCheckedContactsTask(private val handler: ContactPermissionHandler) : Runnable {
    override fun run() {
        val checkedList = handler.listener.owner.activity.adapter.getDatas()?.filter { it.isCheck }
        // The index runs over checked rows only: with rows 2 and 5 checked, the calls get index 0
        // and 1, with total 2.
        checkedList?.forEachIndexed { index, queryResult ->
            handler.listener.owner.activity.addContact(
                queryResult.name,
                queryResult.phone,
                handler.listener.owner.activity.adapter.getDatas()?.filter { it.isCheck }!!.size,
                index
            )
        }
    }
}
