/*
 * Wraps a nullable list of entries, each exposing an id, text and creation time that outside code
 * can only read.
 */
package com.dorverix.app.bean

class SelectUserCommonList {

    var data: List<SelectUserCommonListBean>? = null


     class SelectUserCommonListBean {
        var commonId: String? = null
            private set
        var text: String? = null
            private set
        var createTime: String? = null
            private set
    }
}
