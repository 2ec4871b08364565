package com.pay.alipay

import android.util.Base64
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds and signs an app-pay order on the client (only for trying the flow; orders are meant to be
 * signed on the server).
 */
object OrderInfoUtil2_0 {

    fun buildOrderParamMap(appId: String, rsa2: Boolean): Map<String, String> {
        val outTradeNo = SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(Date()) + (0..9999).random()
        return mapOf(
            "app_id" to appId,
            "biz_content" to "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"0.01\",\"subject\":\"1\",\"out_trade_no\":\"$outTradeNo\"}",
            "charset" to "utf-8",
            "method" to "alipay.trade.app.pay",
            "sign_type" to if (rsa2) "RSA2" else "RSA",
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
            "version" to "1.0"
        )
    }

    /** key=urlencoded(value) pairs joined with '&'. */
    fun buildOrderParam(map: Map<String, String>): String =
        map.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

    /** Signs the key-sorted, unencoded pairs with the PKCS8 private key; answers "sign=<urlencoded>". */
    fun getSign(map: Map<String, String>, privateKey: String, rsa2: Boolean): String {
        val content = map.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)))
        val signature = Signature.getInstance(if (rsa2) "SHA256WithRSA" else "SHA1WithRSA")
        signature.initSign(key)
        signature.update(content.toByteArray())
        val sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        return "sign=" + URLEncoder.encode(sign, "UTF-8")
    }
}
