/*
 * Carries request id, video id, upload address and upload auth strings, each with a private
 * setter.
 */
package com.dorverix.app.bean

class StsUpLoadInfo {
     var requestId: String? = null
        private set
     var videoId: String? = null
        private set
     var uploadAddress: String? = null
        private set
     var uploadAuth: String? = null
        private set
}
