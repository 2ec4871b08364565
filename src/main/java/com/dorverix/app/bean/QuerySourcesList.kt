/*
 * Row with id, name and phone; isCheck stays false when the JSON has no such field.
 */
package com.dorverix.app.bean

class QuerySourcesList {
    var id: String? = null
    var name: String? = null
    var phone: String? = null
    var isCheck: Boolean = false
}
