/*
 * Decides whether the device is online in two stages. First, ConnectivityManager must report an
 * active network that is connected. Second, a TCP connection must reach port 80 of the host named
 * by the base_ip string. The socket attempt runs on a new single-thread executor, and the calling
 * thread waits up to 1.5 seconds for the answer, so isConnected blocks its caller for up to that
 * long.
 */
package com.beltenix.mod.controller

import android.content.Context
import android.net.ConnectivityManager

import com.beltenix.mod.R

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ConnectedController {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo

        // Because && short-circuits, the socket check runs only when a network is present and
        // connected.
        return (networkInfo != null && networkInfo.isConnected
                && checkServerAvailability(context))
    }

    // Tries a socket connection to the server, giving up after 1.5 seconds
    @Synchronized
    private fun checkServerAvailability(context: Context): Boolean {
        // A new executor is created on each call and shut down in finally, so no worker thread
        // outlives the call.
        val executorService = Executors.newSingleThreadExecutor()
        var result = false
        try {
            val future = socketConnect(context, executorService)
            // An execution failure, an interruption or a timeout all leave result as false. On a
            // timeout, shutdownNow also interrupts the worker.
            result = future.get(1500, TimeUnit.MILLISECONDS)
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
            try {
                executorService.shutdownNow()
            } catch (ignored: Exception) {
            }
        } finally {
            try {
                executorService.shutdown()
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    private fun socketConnect(
            context: Context,
            executorService: ExecutorService
    ): Future<Boolean> {
        return executorService.submit(Callable {
            // connect is given no timeout of its own, so the caller's wait is limited only by the
            // future.get timeout.
            val socket = Socket()
            try {
                socket.connect(InetSocketAddress(
                        InetAddress.getByName(context.getString(R.string.base_ip)),
                        80))
                // true is returned only when connect succeeds. The finally block still closes the
                // socket before the value reaches the future.
                return@Callable true
            } catch (ignored: Exception) {
            } finally {
                try {
                    socket.close()
                } catch (ignored: Exception) {
                }
            }
            false
        })
    }
}
