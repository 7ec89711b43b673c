package com.mivobex.controller

import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The download runs on this thread, so every callback fires on it, not the caller's.
 */
class Downloader(
    private val url: String,
    private val outputStream: OutputStream?,
    private val listener: DownloaderCallback?
) : Thread() {


    override fun run() {
        listener?.onProgress(0)

        val client = OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url(url)
            .build()

        try {
            // Blocks here; each 15 s timeout covers connecting or a single read. use closes the
            // response, and with it the connection, on every outcome.
            client.newCall(request).execute().use { response ->
                val body = response.body
                val responseCode = response.code

                if (responseCode in 200..299 && body != null) {
                    val fileSize = body.contentLength()
                    val inputStream = body.byteStream()
                    // use closes the output stream when copying ends.
                    outputStream.use { resStream ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        var totalLen = 0

                        while (inputStream.read(buffer).also { len = it } >= 0) {
                            resStream?.write(buffer, 0, len)
                            totalLen += len

                            // 512 of 2048 bytes gives 25; an unknown (-1) or zero length
                            // reports no progress. The Long multiply keeps totalLen * 100 from
                            // overflowing Int.
                            if (fileSize > 0) listener?.onProgress((totalLen * 100L / fileSize).toInt())
                        }
                    }
                    listener?.onFinish()
                } else {
                    // Non-2xx codes and a missing body report here; onFinish is skipped.
                    listener?.onError("responseCode: $responseCode")
                }
            }
        } catch (e: IOException) {
            // A failed connection, a timeout or a broken stream reports here; onFinish is skipped.
            listener?.onError(e.message.toString())
        }
    }


    interface DownloaderCallback {
        fun onProgress(progress: Int)
        fun onFinish()
        fun onError(message: String)
    }
}
