/*
 * Groups nullable strings for a security token, endpoint, expiry, access id and secret, region,
 * bucket and callback settings, plus a list of OssImage entries. Only this class can assign these
 * fields.
 */
package com.dorverix.app.bean

class OSSToken {
    var securityToken: String? = null
        private set
    var endpoint: String? = null
        private set
    var expiration: String? = null
        private set
    var accessId: String? = null
        private set
    var regionId: String? = null
        private set
    var bucketName: String? = null
        private set
    var accessSecret: String? = null
        private set

    var callbackUrl: String?=null
        private set
    var callbackBody: String? = null
        private set

    val filePaths: List<OssImage>? = null
}
