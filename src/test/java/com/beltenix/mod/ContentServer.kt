/*
 * Serves files from DATA over a local MockWebServer, records each requested path, and can force
 * one status code on every answer; waitFor runs the main looper so that tests see the results of
 * background requests. Tests call start before they launch the screen under test and stop
 * afterwards.
 */
package com.beltenix.mod

import android.os.Looper
import com.beltenix.mod.models.Mod
import com.google.gson.Gson
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.robolectric.Shadows.shadowOf

/**
 * The tests' content server on 127.0.0.1:80, where base_url and base_ip point: it serves the
 * stand-in's data in stubs/server, or answers every request with [code] when that is set.
 */
class ContentServer : Dispatcher() {
    /**
     * The server hands every request to dispatch below rather than to a queue of prepared
     * responses.
     */
    private val server = MockWebServer().also { it.dispatcher = this }
    var code: Int? = null
    val paths = ArrayList<String>()

    fun start() = server.start(InetAddress.getByName("127.0.0.1"), 80)

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Segments are joined without the leading slash, so /files/monsters/all_mods.json becomes
        // files/monsters/all_mods.json, a path relative to DATA.
        val path = request.requestUrl!!.pathSegments.joinToString("/")
        // dispatch runs on the server's own threads, so the adds are serialized.
        synchronized(paths) { paths.add(path) }
        val file = File(DATA, path)
        // A set code wins even when the file exists; with no code set, a missing file gives 404.
        return if (code == null && file.isFile) MockResponse().setBody(Buffer().write(file.readBytes()))
        else MockResponse().setResponseCode(code ?: 404)
    }

    companion object {
        const val DATA = "stubs/server"

        /**
         * Reads the list straight from disk, so it works before start and inside field
         * initializers.
         */
        fun mods(category: String): List<Mod> =
            Gson().fromJson(File("$DATA/files/$category/all_mods.json").readText(), Array<Mod>::class.java).toList()
    }
}

/** Runs the main looper, as the device would, until [condition] holds or ten seconds pass. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Runs everything queued on the paused main looper, which is where callbacks from
        // background work land.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
