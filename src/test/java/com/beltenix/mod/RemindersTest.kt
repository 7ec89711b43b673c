/*
 * Checks the daily reminders: AlarmController sets one repeating RTC_WAKEUP alarm per entry in
 * R.array.times, each alarm reaches ScheduleReceiver, which posts the next message from
 * R.array.notifi_messages, and a boot broadcast schedules the alarms again.
 */
package com.beltenix.mod

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.beltenix.mod.controller.AlarmController
import com.beltenix.mod.notifications.ScheduleReceiver
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so that each read lists the alarms as they are at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** A new process: the alarms of an earlier test's AlarmController are not this one's. */
    @Before
    fun newProcess() = AlarmController::class.java.getField("INSTANCE").set(null, null)

    @Test
    fun oneDailyAlarmPerTimeAtItsNextOccurrence() {
        // Creating the controller schedules the alarms.
        AlarmController.getInstance(app)
        val times = app.resources.getStringArray(R.array.times)
        assertEquals(times.size, alarms.size)
        val now = System.currentTimeMillis()
        // Sorting by request code pairs each alarm with its time, which requires the codes to
        // follow the order of the array.
        for ((time, alarm) in times.zip(alarms.sortedBy { shadowOf(it.operation).requestCode })) {
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            // The hour is unpadded and the minutes are padded to two digits, so the entries in
            // times must be written the same way to match.
            assertEquals(time, "%d:%02d".format(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
            // The next occurrence must fall within a day ahead; the second of slack covers a
            // trigger computed just before now was read.
            assertTrue(alarm.triggerAtTime >= now - 1000 && alarm.triggerAtTime < now + AlarmManager.INTERVAL_DAY)
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        }
    }

    @Test
    fun aFiredAlarmReachesScheduleReceiverAndPostsTheMessagesInTurn() {
        AlarmController.getInstance(app)
        // The same alarm fires every time, yet the messages still rotate, so the turn is kept
        // apart from the alarm.
        val alarm = alarms.first().operation!!
        assertEquals(ScheduleReceiver::class.java.name, shadowOf(alarm).savedIntent.component!!.className)
        val messages = app.resources.getStringArray(R.array.notifi_messages)
        // One send more than there are messages, so the last notification wraps round to the first
        // message.
        repeat(messages.size + 1) {
            alarm.send()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(messages.toList() + messages[0], posted.map { it.extras.getString(Notification.EXTRA_TEXT) })
        // Tapping a notification opens LogoActivity.
        assertEquals(LogoActivity::class.java.name, shadowOf(posted[0].contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun bootSetsTheAlarmsAgain() {
        // newProcess has cleared the controller, so only the boot broadcast can have scheduled
        // these alarms.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.resources.getStringArray(R.array.times).size, alarms.size)
    }
}
