/*
 * Checks ApiService.sign without any screen: each test passes a JsonObject and an explicit
 * UserInfo or null. It then compares the result with a sign recomputed locally. expectedSign
 * rebuilds the link text from the fields sign wrote back into the object. That pins the model JSON
 * and field layout while tolerating the random nonce and the current timestamp.
 */
package com.dorverix.app.http

import android.util.Base64
import com.dorverix.app.bean.UserInfo
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * ApiService.sign: the fields it adds or overwrites, and sign = Base64(HMAC-SHA1) of the
 * link text built from them.
 */
class ApiServiceSignTest {

    private val user = UserInfo().apply {
        userId = "u1"
        companyId = "c1"
        token = "t1"
    }

    // The sign the server would compute for model text [model] and the fields sent.
    private fun expectedSign(model: String, p: JsonObject): String {
        // The link text lists the keys in alphabetical order and embeds the model text raw, so the
        // sign depends on the model JSON's exact field order and quoting.
        val link = "appid=${p["appid"].asString}&model=$model&nonce=${p["nonce"].asInt}" +
            "&timestamp=${p["timestamp"].asLong}&token=${p["token"].asString}&v=${p["v"].asString}"
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec("YOUR_APP_KEY".toByteArray(), "HmacSHA1"))
        return Base64.encodeToString(mac.doFinal(link.toByteArray()), Base64.NO_WRAP)
    }

    @Test
    fun signAddsUserCompanyAndAuthFields() {
        val params = JsonObject().apply {
            addProperty("userId", "caller")
            addProperty("name", "a=b&c")
        }
        val p = ApiService.sign(params, user = user)

        // sign writes into the caller's object and returns that same instance, hence the identity
        // check with ===.
        assertTrue(p === params)
        assertEquals("u1", p["userId"].asString) // the caller's userId is replaced
        assertEquals("c1", p["cpmpanyId"].asString)
        assertEquals("YOUR_APP_ID", p["appid"].asString)
        assertEquals("t1", p["token"].asString)
        assertEquals("1.0", p["v"].asString)
        // Thirteen digits is the length of a current epoch time in milliseconds.
        assertEquals(13, p["timestamp"].asString.length)
        assertTrue(p["nonce"].asInt in 0..999999998)
        val sign = p["sign"].asString
        // 28 characters is the padded Base64 length of the 20-byte HMAC-SHA1 digest: ceil(20/3) =
        // 7 groups of 4.
        assertEquals(28, sign.length)
        // In the model, userId keeps its original first slot although its value was replaced, and
        // cpmpanyId follows name. The auth fields are not part of it, and the '=' and '&' inside
        // name are not escaped.
        assertEquals(expectedSign("""{"userId":"u1","name":"a=b&c","cpmpanyId":"c1"}""", p), sign)
    }

    @Test
    fun signWithoutUserAndCompanyKeepsCallerFields() {
        val params = JsonObject().apply { addProperty("userId", "customer9") }
        val p = ApiService.sign(params, addUserId = false, addCompanyId = false, user = user)

        assertEquals("customer9", p["userId"].asString)
        assertFalse(p.has("cpmpanyId"))
        assertEquals(expectedSign("""{"userId":"customer9"}""", p), p["sign"].asString)
    }

    @Test
    fun signLoggedOutSendsNullIdsAndEmptyToken() {
        val p = ApiService.sign(JsonObject(), user = null)

        // With no user, both id fields are present as JSON nulls rather than absent, so the model
        // still lists them and the token is an empty string.
        assertTrue(p["userId"].isJsonNull)
        assertTrue(p["cpmpanyId"].isJsonNull)
        assertEquals("", p["token"].asString)
        assertEquals(expectedSign("""{"userId":null,"cpmpanyId":null}""", p), p["sign"].asString)
    }
}
