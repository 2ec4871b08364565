/*
 * Response wrapper with code, message and success strings and a list of customer states with
 * counts; only data can be set from outside.
 */
package com.dorverix.app.bean

class CountCustomer {

    var code: String? = null
        private set
    var data: List<CountCustomerBean>? = null
    var message: String? = null
        private set
    var success: String? = null
        private set

    class CountCustomerBean {
        var customerState: String? = null
            private set
        var num: String? = null
            private set
    }
}
