/*
 * Text and value pair whose toString returns the text, or "" when it is null.
 */
package com.dorverix.app.bean

class FollowTypeList {
    var text: String? = null
    var value: String? = null

    override fun toString(): String {
        return text.orEmpty()
    }
}
