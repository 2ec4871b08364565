package com.aliyun.bean

import com.dorverix.app.bean.OssImage

/**
 * STS credentials returned by the server for uploading files to OSS.
 */

class StsToken {

    /**
     * Setters are private, so outside code can read these fields but never assign them.
     */
    var expiration: String? = null
        private set
    var accessId: String? = null
        private set
    var securityToken: String? = null
        private set
    var bucketName: String? = null
        private set

    var filePaths: List<OssImage>? = null
        private set

    var accessSecret: String? = null
        private set

}
