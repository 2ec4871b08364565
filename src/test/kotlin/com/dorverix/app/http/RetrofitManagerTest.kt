package com.dorverix.app.http

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

/**
 * RetrofitManager talks to the server the property "api.url" names, and follows it when it changes.
 */
class RetrofitManagerTest {

    private val servers = ArrayList<HttpServer>()

    // A loopback server answering every POST with an init reply carrying [flag].
    private fun serve(flag: String): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val bytes = """{"code":"200","code_2":200,"msg":"ok","data":{"showCusSms":"$flag"}}""".toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        servers.add(server)
        return "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() {
        System.clearProperty("api.url")
        servers.forEach { it.stop(0) }
    }

    @Test
    fun followsApiUrl() {
        System.setProperty("api.url", serve("1"))
        val reply = RetrofitManager.getService().init(ApiService.sign(JsonObject(), user = null)).blockingFirst()
        assertTrue(reply.httpCheck())
        assertEquals("1", reply.data?.showCusSms)

        System.setProperty("api.url", serve("0"))
        assertEquals("0", RetrofitManager.service.init(JsonObject()).blockingFirst().data?.showCusSms)
    }
}
