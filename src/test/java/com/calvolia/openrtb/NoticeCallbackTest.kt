/*
 * Drives NoticeCallback through a real Cronet request against a local JDK HttpServer and reads
 * back what the callback logged through Robolectric's ShadowLog. Because send waits for a terminal
 * log entry, each test inspects the log only after its request has ended.
 */
package com.calvolia.openrtb

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NoticeCallbackTest {
    /** Sends a request as WebAppInterface does and returns the callback's log once it has ended. */
    private fun send(url: String): List<String> {
        val engine = CronetEngine.Builder(RuntimeEnvironment.getApplication()).build()
        engine.newUrlRequestBuilder(url, NoticeCallback(), Executors.newSingleThreadExecutor()).build().start()
        // Polls every 20 ms for up to 10 seconds. A log line starting with onSucceeded or onFailed
        // marks the end, and running out of time fails the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val log = ShadowLog.getLogsForTag(TAG).map { it.msg }
            if (log.any { it.startsWith("onSucceeded") || it.startsWith("onFailed") }) return log
            Thread.sleep(20)
        }
        throw AssertionError("the request did not end")
    }

    @Test
    fun followsTheRedirectAndDrainsTheBody() {
        // A 250 KB body is expected to need at least three onReadCompleted calls, as asserted
        // below.
        val body = ByteArray(250 * 1024) { 'x'.code.toByte() }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/notice") { exchange ->
            exchange.responseHeaders.add("Location", "/win")
            // A length of -1 sends the 302 with no body, so the only thing the client gets is the
            // Location header pointing at /win.
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        server.createContext("/win") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val log = send("http://127.0.0.1:${server.address.port}/notice")
            assertEquals("onRedirectReceived method called.", log[0])
            assertEquals("onResponseStarted method called.", log[1])
            assertTrue(log.count { it.startsWith("onReadCompleted") } >= 3)
            assertEquals("onSucceeded method called.", log.last())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun refusedConnectionFails() {
        // Binding port 0 and then closing the socket yields a local port with nothing listening,
        // so the request is refused and onFailed is the only log entry.
        val port = ServerSocket(0).use { it.localPort }
        assertEquals(listOf("onFailed method called."), send("http://127.0.0.1:$port/notice"))
    }
}
