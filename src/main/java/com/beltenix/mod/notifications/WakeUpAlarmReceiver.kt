/*
 * Receiver that, on any broadcast, calls AlarmController.getInstance with the received context and
 * discards the returned value.
 */
package com.beltenix.mod.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.beltenix.mod.controller.AlarmController

class WakeUpAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AlarmController.getInstance(context = context)
    }
}
