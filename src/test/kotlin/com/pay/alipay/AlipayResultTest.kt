package com.pay.alipay

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The Alipay answers: payment status, and the auth result's fields (the user id becomes the openid). */
class AlipayResultTest {

    @Test
    fun payResultReadsStatusAndResult() {
        val pay = PayResult(mapOf("resultStatus" to "6001", "result" to "", "memo" to "cancelled"))
        assertEquals("6001", pay.resultStatus)
        assertEquals("cancelled", pay.memo)
        assertNull(PayResult(null).resultStatus)
    }

    @Test
    fun authResultParsesTheQueryString() {
        val raw = mapOf("resultStatus" to "9000", "result" to "success=true&result_code=200&auth_code=\"A1\"&user_id=\"2088\"")
        val auth = AuthResult(raw, true)
        assertEquals("200", auth.resultCode)
        assertEquals("A1", auth.authCode)
        assertEquals("2088", auth.alipayUserId)
        assertEquals("\"A1\"", AuthResult(raw, false).authCode)
        assertNull(AuthResult(null, true).alipayUserId)
    }
}
