/*
 * Posts a local notification that opens LogoActivity, using a notification counter and a message
 * index, both kept through SharedPreferencesController. Each call takes the next notification id
 * and, on Android O and later, creates a new high-importance channel named after that id. It then
 * builds a PendingIntent with the id as its request code and shows the next message from a
 * resource array. The id grows on every call, so a new notification never replaces an earlier one.
 */
package com.beltenix.mod.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.beltenix.mod.LogoActivity
import com.beltenix.mod.R
import com.mivobex.controller.SharedPreferencesController

class NotificationController {

    /**
     * Channel id prefix; the notification id is appended to it, so each notification gets its own
     * channel.
     */
    private val MESS_NOTIF_ID = "melon_notiff_id"

    fun showNotification(context: Context) {
        val time = System.currentTimeMillis()
        val mNotificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A stored 0 or a missing key gives id 1; the new value is saved before posting, so the
        // next call gets 2.
        val id = SharedPreferencesController(context).getNotificationId() + 1
        SharedPreferencesController(context).saveNotificationId(id)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()

        // Channels exist only from O on. There, the channel's sound, lights and vibration apply,
        // and the builder's setSound, setLights and setVibrate matter only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotifChannel =
                NotificationChannel(MESS_NOTIF_ID + id, "NMK channel$id", NotificationManager.IMPORTANCE_HIGH)
            mNotifChannel.description = context.getString(R.string.app_name)
            mNotifChannel.enableLights(true)
            mNotifChannel.lightColor = Color.BLUE
            mNotifChannel.enableVibration(true)
            mNotifChannel.setSound(
                soundUri,
                audioAttributes
            )
            mNotifChannel.vibrationPattern = longArrayOf(1000, 1000, 1000, 1000, 1000)
            mNotificationManager.createNotificationChannel(mNotifChannel)
        }

        val intent = Intent(context, LogoActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Using the id as the request code gives each notification its own PendingIntent instead
        // of updating a shared one; FLAG_IMMUTABLE is added only from M on.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, id, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val bigText = getMessage(context)

        val mBuilder = NotificationCompat
            .Builder(context, MESS_NOTIF_ID + id)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(bigText)
            .setSound(soundUri)
            .setAutoCancel(true)
            .setWhen(time)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            .setContentIntent(pendingIntent)
            .setLights(Color.GREEN, 5000, 5000)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
        val notification: Notification = mBuilder.build()
        mNotificationManager.notify(id, notification)
    }

    /**
     * Returns messages in rotation. With three messages and a stored index of 2, it returns the
     * third and saves 3; the next call sees 3 >= 3, wraps to 0 and saves 1. The array needs at
     * least one entry, since index 0 is read after wrapping.
     */
    private fun getMessage(context: Context): String {
        val messagesList = context.resources.getStringArray(R.array.notifi_messages)
        var id = SharedPreferencesController(context).getMessageId()

        if (id >= messagesList.size) {
            id = 0
        }
        val message = messagesList[id]
        id++
        SharedPreferencesController(context).saveMessageId(id)

        return message
    }
}
