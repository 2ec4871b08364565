/*
 * Fixed URLs for the agreement and information pages. Each is a getter that returns the same
 * literal string on every call.
 */
package com.dorverix.app.config

object UrlConfig {
    /**
     * These links differ only in the number of the trailing page.
     */
    val USER_AGREEMENT
        get() = "http://h5.app.example/website/html/001002001.html"
    val PRIVACY_AGREEMENT
        get() = "http://h5.app.example/website/html/001002003.html"
    val CONTACT_US
        get() = "http://h5.app.example/website/html/001002002.html"
    val VIP_PREROGATIVE
        get() = "http://h5.app.example/website/html/001002008.html"
    val VIP_UPDATE
        get() = "http://h5.app.example/website/html/001002009.html"
    val SERVICE_AGREEMENT
        get() = "http://h5.app.example/website/html/001002004.html"
    val RETURN_AGREEMENT
        get() = "http://h5.app.example/website/html/001002005.html"
}
