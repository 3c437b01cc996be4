/*
 * Tests BaseOKhttpConnect's URL building, its POST and its network check. A local HTTP server
 * echoes each request's content type and body, so the reply returned by OkhttpConnect shows
 * exactly what went out for both a JSON and a form body.
 */
package com.ixtarix.mmh_obstetrician

import android.net.ConnectivityManager
import com.ixtarix.mmh_obstetrician.OkhttpConnect.BaseOKhttpConnect
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BaseOKhttpConnectTest {
    private val connect = BaseOKhttpConnect()
    private lateinit var echo: HttpServer

    /** Answers every POST with its content type and body. */
    @Before
    fun startEcho() {
        // Port 0 takes any free port, read back through echo.address.port.
        echo = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        echo.createContext("/") { exchange ->
            val reply = (exchange.requestHeaders.getFirst("Content-Type") + " " + exchange.requestBody.reader().readText()).toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        echo.start()
    }

    @After
    fun stopEcho() = echo.stop(0)

    private val url get() = "http://127.0.0.1:" + echo.address.port + "/api"

    @Test
    fun apiUrlIsTheSettingFollowedByThePath() {
        // Plain concatenation: no slash is added between the apiurl string and the path.
        assertEquals(app.getString(R.string.apiurl) + "dmzphycs1079/api/obsBmi", connect.getapiurl(app, "dmzphycs1079/api/obsBmi"))
    }

    @Test
    fun postsJsonAndFormBodiesAndReturnsTheReply() {
        val json = """{"IDNO":"A123456789"}""".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        assertEquals("application/json; charset=utf-8 {\"IDNO\":\"A123456789\"}", connect.OkhttpConnect(json, url))
        val form = FormBody.Builder().add("Hosp", "1").add("Pno", "A123456789").build()
        assertEquals("application/x-www-form-urlencoded Hosp=1&Pno=A123456789", connect.OkhttpConnect(form, url))
        // The form's field names are logged, not their values.
        assertTrue(ShadowLog.getLogsForTag("okhttp").filterNot { it.msg.startsWith("result = ") }.none { "A123456789" in it.msg })
    }

    @Test
    fun checkwifiFollowsTheActiveNetwork() {
        assertTrue(connect.Checkwifi(app))
        // No active network makes Checkwifi false.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(connect.Checkwifi(app))
    }
}
