/*
 * Response wrapper holding one article's title, cover image and body text.
 */
package com.dorverix.app.bean

class ReprintArticle {

    var data: Data? = null

    class Data {
        var title: String? = null
        var coverImg: String? = null
        var body: String? = null
    }
}
