/*
 * Schedules one daily repeating broadcast to ScheduleReceiver for each "hours:minutes" entry in
 * the times string array. Scheduling runs in the init block, so it happens once per process, when
 * getInstance first builds the singleton. Later calls return the same instance without
 * rescheduling. Each alarm first fires at the next upcoming occurrence of its time, which
 * buildCalendar finds. Each alarm gets its own request code, so their PendingIntents do not
 * replace each other.
 */
package com.beltenix.mod.controller

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.beltenix.mod.R
import com.beltenix.mod.notifications.ScheduleReceiver

import java.util.Calendar
import java.util.GregorianCalendar

class AlarmController private constructor(context: Context) {
    private val times: Array<String> = context.resources.getStringArray(R.array.times)

    init {
        // Request codes are 10000, 20000, 30000 and so on for indexes 0, 1, 2. If two entries
        // shared a code, FLAG_CANCEL_CURRENT would cancel the earlier entry's PendingIntent.
        for ((i, time) in times.withIndex()) {
            setAlarm(
                context,
                time,
                (i + 1) * 10000
            )
        }
    }

    private fun setAlarm(context: Context, time: String, requestCode: Int) {
        val calendar = buildCalendar(time)
        Log.d("AlarmReceiver", "date: " + calendar.time)
        val intent = Intent(context, ScheduleReceiver::class.java)
        val pendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same code and
                // intent before creating a new one. FLAG_IMMUTABLE is added only from API 23 up.
                PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            else
                PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Because the alarm is inexact, the system may shift when it is delivered. RTC_WAKEUP
        // wakes the device at that wall-clock time.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            repeatTime(),
            pendingIntent
        )
    }

    private fun buildCalendar(time: String): Calendar {
        val calendar = currentCalendar
        setCalendarTime(calendar, time)
        // Example: at 14:30 with time "09:00", today's 09:00 has already passed, so the loop moves
        // the calendar one day ahead and returns tomorrow at 09:00. A time equal to the current
        // moment counts as not passed.
        while (!isCurrentCalendar(calendar)) {
            setCalendarTime(calendar, time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return calendar
    }

    private fun isCurrentCalendar(calendar: Calendar): Boolean {
        val current = currentCalendar
        // True when the calendar is at or after the current moment.
        return !current.after(calendar)
    }

    /**
     * Each read builds a new calendar for the current moment. buildCalendar mutates its own copy,
     * and isCurrentCalendar compares against a fresh "now".
     */
    private val currentCalendar: Calendar
        get() = GregorianCalendar.getInstance()

    private fun setCalendarTime(calendar: Calendar, time: String) {
        val parts = time.split(":")
        // An entry without ':' throws IndexOutOfBoundsException on parts[1], and a part that is
        // not a number throws NumberFormatException.
        val hours = parts[0].toInt()
        val minutes = parts[1].toInt()
        calendar[Calendar.HOUR_OF_DAY] = hours
        calendar[Calendar.MINUTE] = minutes
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    private fun repeatTime(): Long {
        return AlarmManager.INTERVAL_DAY
    }

    companion object {
        lateinit var INSTANCE: AlarmController

        @JvmStatic
        fun getInstance(context: Context): AlarmController {
            // Only the context from the first call is used to schedule; contexts passed in later
            // calls are ignored.
            if (!::INSTANCE.isInitialized) {
                INSTANCE = AlarmController(context)
            }
            return INSTANCE
        }
    }
}
