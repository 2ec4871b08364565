/*
 * Payment channels, each with a display text and code string.
 */
package com.pay

enum class PayType(val text: String,val code: String) {
    All("不限","不限"),
    Balance("余额支付","balancepay"),
    AliPay("支付宝支付","alipay"),
    WeChat("微信支付","wechatpay"),
    Unionpay("银联支付","unionpay");
}
