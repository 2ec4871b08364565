package com.dorverix.app.bean

/**
 * Startup settings made of an integer value and three display settings stored as strings.
 */
class Init {
    /**
     * showCusPhone : 00000
     * showCusSms : 00000
     */
    var value: Int = 0
    var showCusPhone: String? = null
    var showCusCompany: String? = null
    var showCusSms: String? = null
}
