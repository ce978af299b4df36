/*
 * Tests the core HTTP client against a loopback server. Its /echo context answers with the method,
 * raw query, X-Probe header and body on one line and adds an X-Answer header; its /missing context
 * answers 404 with a body. Each test builds a request, runs it in runBlocking and compares the
 * echoed line, so any change in how the client encodes parameters, headers or bodies shows up as a
 * different string.
 */
package com.prilano.core

import com.prilano.core.http.HttpClient
import com.prilano.core.http.HttpClientFactory
import com.prilano.core.http.HttpRequest
import com.prilano.core.logging.LoggerFactory
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class HttpClientTest {
    private lateinit var server: HttpServer
    private lateinit var base: String
    private val client = HttpClientFactory.createHttpClient(HttpClient.Options.DEFAULT, LoggerFactory.createTestLogger())

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/echo") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A missing query or header is printed as null by the string template, which the POST
            // assertions expect.
            val answer = "${exchange.requestMethod} ${exchange.requestURI.query} ${exchange.requestHeaders.getFirst("X-Probe")} $body"
                .toByteArray()
            exchange.responseHeaders.add("X-Answer", "yes")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.createContext("/missing") { exchange ->
            val answer = "no such thing".toByteArray()
            exchange.sendResponseHeaders(404, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun getSendsParamsAndHeadersAndReadsTheAnswer() = runBlocking {
        val request = HttpRequest.Builder().url("$base/echo").param("q", "a b").header("X-Probe", "p1").get().build()
        val response = client.execute(request)
        assertEquals(200, response.code)
        // The lookup ignores case, so the test does not depend on how the client cases header
        // names; each value is a list.
        assertEquals(listOf("yes"), response.headers.entries.single { it.key.equals("X-Answer", true) }.value)
        // The space in "a b" arrives form-encoded as a+b, and the trailing space comes from the
        // empty GET body.
        assertEquals("GET q=a+b p1 ", response.body)
    }

    @Test
    fun postSendsStringAndFormBodies() = runBlocking {
        val text = client.execute(HttpRequest.Builder().url("$base/echo").post("hello").build())
        assertEquals("POST null null hello", text.body)
        val form = client.execute(HttpRequest.Builder().url("$base/echo").post(mapOf("a" to listOf("1", "2"))).build())
        // A form body repeats the key for each of its values, joined by &.
        assertEquals("POST null null a=1&a=2", form.body)
    }

    @Test
    fun errorStatusGivesTheCodeAndTheErrorBody() = runBlocking {
        val response = client.execute(HttpRequest.Builder().url("$base/missing").build())
        // A 404 still yields a response carrying the error body rather than an exception.
        assertEquals(404, response.code)
        assertEquals("no such thing", response.body)
    }
}
