package com.dorverix.app.bean

/**
 * Common response envelope; success is a string, and all three fields have private setters, so
 * callers can only read them.
 */
class HttpBaseBean {
    /**
     * success : false
     * message : 手机号只能11位数字
     * code : 00002
     */
    var code: String? = null
        private set
    var success: String? = null
        private set
    var message: String? = null
        private set
}
