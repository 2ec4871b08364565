/*
 * Wraps optional share content: a title, a logo and a link URL.
 */
package com.dorverix.app.bean

class ShareBean {

    var wxFriend: WxFriend? = null

    class WxFriend {
        var title: String? = null
        var logo: String? = null
        var linkUrl: String? = null
    }
}
