/*
 * A file entry with a name, several paths and a duration that defaults to zero.
 */
package com.dorverix.app.bean

class OssImage {
    var fileName: String? = null
        private set
    var filePath: String? = null
        private set
    var localPath: String? =null
    var ossPath: String? = null
    var duration:Int=0
}
