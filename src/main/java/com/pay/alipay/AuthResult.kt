package com.pay.alipay

/**
 * The map the Alipay auth task answers with. Its result is a query string
 * (result_code=200&auth_code=..&user_id=..); removeBrackets strips the quotes around its values.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String = rawResult?.get("resultStatus").orEmpty()
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")

    private val fields: Map<String, String> = result.orEmpty().split("&").filter { it.contains("=") }.associate {
        val value = it.substringAfter("=")
        it.substringBefore("=") to if (removeBrackets) value.removeSurrounding("\"") else value
    }

    val resultCode: String? = fields["result_code"]
    val authCode: String? = fields["auth_code"]
    val alipayUserId: String? = fields["user_id"]
}
