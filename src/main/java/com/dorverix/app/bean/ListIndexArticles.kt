/*
 * Serializable article item with title, photo, url, author details and a read count kept as a
 * string.
 */
package com.dorverix.app.bean

import java.io.Serializable

class ListIndexArticles : Serializable {
    var id: String? = null
    var title: String? = null
    var photo: String? = null
    var url: String? = null
    var createTime: String? = null
    var userImg: String? = null
    var userName: String? = null
    var readNum: String? = null

    //分享次数，数字字符串
    var shareNum: String = "0"
}
