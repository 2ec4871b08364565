/*
 * Click handler that sends the text of a selected common-list entry as a chat message. It builds a
 * Gson JsonObject with the sender's userId, chatUI.id as the target, bean.text as the message,
 * fixed string codes, and the card id from chatUI.myBean, then passes it to chatUI's
 * sendMsgPresenter.
 */
package com.dorverix.app.ui.activity

import android.view.View
import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.SelectUserCommonList

internal class SendTextClickListener(
    val adapter: ChatUI.Adapter,
    val bean: SelectUserCommonList.SelectUserCommonListBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("messageType", "1")
        // If login data or myBean is null, addProperty stores a JSON null for that key instead of
        // leaving the key out.
        jsonObject.addProperty("id", YouMiApplication.getLoginData()?.userId)
        jsonObject.addProperty("targetId", adapter.chatUI.id)
        jsonObject.addProperty("message", bean.text)
        jsonObject.addProperty("type", "0")
        jsonObject.addProperty("contentType", "1")
        jsonObject.addProperty("duration", "1")
        jsonObject.addProperty("bfCardId", adapter.chatUI.myBean?.cardId)
        adapter.chatUI.sendMsgPresenter.sendMsg(jsonObject)
    }
}
