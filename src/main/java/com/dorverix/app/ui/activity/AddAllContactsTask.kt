/*
 * Runs off the main thread, passing each adapter row's name and phone to addContact together with
 * the total row count and that row's index.
 */
package com.dorverix.app.ui.activity

internal class AddAllContactsTask(private val handler: ContactPermissionHandler) : Runnable {
    override fun run() {
        handler.listener.owner.activity.adapter.getDatas()?.forEachIndexed { index, queryResult ->
            handler.listener.owner.activity.addContact(
                queryResult.name,
                queryResult.phone,
                handler.listener.owner.activity.adapter.getDatas()!!.size,
                index
            )
        }
    }
}
