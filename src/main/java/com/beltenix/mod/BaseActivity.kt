/*
 * Base for portrait-only screens that load their page data whenever the device is connected.
 * Connectivity is held in isConnected. It starts as true and is re-checked on each start and on
 * each connectivity broadcast. Every true value calls requestPageData in the subclass. The
 * receiver is registered in onCreate and unregistered in onDestroy, so those two calls form a
 * pair.
 */
package com.beltenix.mod

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beltenix.mod.controller.ConnectedController

abstract class BaseActivity : AppCompatActivity() {
    // Re-checks connectivity whenever the network state changes
    private var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            validateConnections()
        }
    }
    private val isConnected = MutableLiveData<Boolean>()
    private val isProgress = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Assumes a connection until the first check, so page loading is not held back.
        isConnected.postValue(true)

        registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))

        // Every true emission loads the page again, so requestPageData can run more than once, for
        // example after this initial true and the check in onStart.
        getConnected().observe(this, { loadPage(it) })
    }

    override fun onStart() {
        super.onStart()
        validateConnections()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    fun loadPage(connected: Boolean) {
        if (connected) {
            requestPageData()
        }
    }

    open fun validateConnections() {
        setIsConnected(ConnectedController().isConnected(this))
    }

    abstract fun requestPageData()

    open fun getConnected(): LiveData<Boolean> {
        return isConnected
    }

    open fun setIsConnected(connectedValue: Boolean) {
        isConnected.postValue(connectedValue)
    }

    open fun getProgress(): LiveData<Boolean> {
        return isProgress
    }

    open fun setIsProgress(progressValue: Boolean) {
        isProgress.postValue(progressValue)
    }
}
