/*
 * Launches the app from its MAIN/LAUNCHER entry and checks the splash screen: Next becomes visible
 * on its own, opens ModsActivity and closes the splash, and one alarm per entry in R.array.times
 * is scheduled.
 */
package com.beltenix.mod

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.Button
import com.beltenix.mod.controller.AlarmController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogoActivityTest {

    @Test
    fun theLauncherShowsNextOnceTheAdStopsLoadingAndNextOpensTheModsList() {
        // Clears AlarmController's static INSTANCE so that the controller is created afresh in
        // this test and schedules on this test's AlarmManager.
        AlarmController::class.java.getField("INSTANCE").set(null, null)
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val name = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        assertEquals(LogoActivity::class.java.name, name)

        val logo = Robolectric.buildActivity(LogoActivity::class.java, launch).setup().get()
        val next = logo.findViewById<Button>(R.id.btn_next)
        waitFor { next.visibility == View.VISIBLE }
        next.performClick()

        assertEquals(ModsActivity::class.java.name, shadowOf(logo).nextStartedActivity.component!!.className)
        assertTrue(logo.isFinishing)
        val times = app.resources.getStringArray(R.array.times)
        // One scheduled alarm for each entry in R.array.times.
        assertEquals(times.size, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }
}
