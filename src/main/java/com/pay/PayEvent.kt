package com.pay

/**
 * 支付结果回调
 */
class PayEvent constructor(
    val resultCode: Int,
    val type: PayType,
    val tagHashCode: Int,
    val paymentId:String?,
    val message: String?
)
