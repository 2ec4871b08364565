package com.dorverix.app.bean

import java.io.Serializable

class MessageList : Serializable {
    var isMe: Int? = null // 0 我发的
    var messageType: String? = null // 2 不显示
    var contentType: String? = null // 1文字 2图片 3语音
    var message: String? = null
    var time: String? = null // 毫秒
}
