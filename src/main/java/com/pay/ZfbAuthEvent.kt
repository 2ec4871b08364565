package com.pay

/**
 * describ 支付宝授权结果回调
 */
class ZfbAuthEvent constructor(
    val resultStatus: String,
    val message: String?,
    val openid: String?
)
