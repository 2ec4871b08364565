/*
 * Like QuerySourcesList, with callFlag added; isHaveQueryLog is nullable and stays null, not
 * false, when the field is absent.
 */
package com.dorverix.app.bean

class QuerySourcesResult {
    var id: String? = null
    var name: String? = null
    var phone: String? = null
    var callFlag: String? = null
    var isHaveQueryLog: Boolean? = null
    var isCheck: Boolean = false
}
