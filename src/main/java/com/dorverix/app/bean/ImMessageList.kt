package com.dorverix.app.bean

import java.io.Serializable

/**
 * One conversation: the other user and the newest message.
 */
class ImMessageList : Serializable {
    var userId: String? = null
    var name: String? = null
    var logo: String? = null
    var phone: String? = null
    var wxCode: String? = null
    var cardId: String? = null
    var newestMessage: MessageList? = null
}
