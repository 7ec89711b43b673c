/*
 * Runs Downloader against a MockWebServer and checks the callback sequence it records: progress as
 * numbers, then either "finish" or an error message, with the body written to the given stream.
 */
package com.mivobex.controller

import java.io.ByteArrayOutputStream
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DownloaderTest {
    private val server = MockWebServer()
    /**
     * Each callback appends a string, so one list captures the order across progress, finish and
     * error.
     */
    private val events = ArrayList<String>()
    private val listener = object : Downloader.DownloaderCallback {
        override fun onProgress(progress: Int) { events.add("$progress") }
        override fun onFinish() { events.add("finish") }
        override fun onError(message: String) { events.add(message) }
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun writesTheBodyIntoTheStreamWithProgressThenFinishes() {
        val body = ByteArray(4096) { it.toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(body)))
        val out = ByteArrayOutputStream()
        // start then join runs the download to its end before any assertion.
        Downloader(server.url("/mod.zip").toString(), out, listener).apply { start(); join() }
        assertArrayEquals(body, out.toByteArray())
        assertEquals("0", events.first())
        assertEquals(listOf("100", "finish"), events.takeLast(2))
        // dropLast(1) removes "finish", so every remaining event parses as a number; sorting must
        // leave the order unchanged, so progress never goes down.
        val progress = events.dropLast(1).map { it.toInt() }
        assertEquals(progress.sorted(), progress)
    }

    @Test
    fun aNon2xxAnswerReportsItsCodeAndDoesNotFinish() {
        server.enqueue(MockResponse().setResponseCode(404))
        Downloader(server.url("/missing").toString(), ByteArrayOutputStream(), listener).apply { start(); join() }
        // A 404 yields exactly the initial 0 and the code message, with no finish.
        assertEquals(listOf("0", "responseCode: 404"), events)
    }

    @Test
    fun aFailedConnectionReportsAnErrorAndDoesNotFinish() {
        val url = server.url("/mod.zip").toString()
        // Shutting down after taking the URL leaves nothing listening, so the connection itself
        // fails.
        server.shutdown()
        Downloader(url, ByteArrayOutputStream(), listener).apply { start(); join() }
        assertEquals("0", events.first())
        assertTrue(events.last(), events.size == 2 && events.last().startsWith("Failed to connect"))
    }
}
