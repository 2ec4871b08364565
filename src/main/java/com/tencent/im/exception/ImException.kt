/*
 * Carries the IM SDK's module, error code and message together for error handlers.
 */
package com.tencent.im.exception

class ImException(module: String?, msg: String?, code: Int) : Exception(msg) {
    /*异常发生的位置*/
    val module: String?

    /*错误码*/
    val errCode: Int

    /*错误信息*/
    val errMsg: String?

    init {
        this.module = module
        errCode = code
        errMsg = msg
    }
}
