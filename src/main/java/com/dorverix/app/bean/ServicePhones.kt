/*
 * Holds a single nullable phone number whose setter is private.
 */
package com.dorverix.app.bean

class ServicePhones {

    var phone: String? = null
        private set
}
