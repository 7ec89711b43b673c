/*
 * Receiver that posts one notification through NotificationController on every broadcast, ignoring
 * the intent.
 */
package com.beltenix.mod.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScheduleReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        NotificationController().showNotification(context)
    }

}
