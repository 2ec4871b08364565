/*
 * Share payload holding a target url, a title and a description.
 */
package com.dorverix.app.bean

class ShareCompany {
    var url: String? = null
    var title: String? = null
    var description: String? = null
}
