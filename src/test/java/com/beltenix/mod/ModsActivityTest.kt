/*
 * Runs ModsActivity against ContentServer: the category strip, the mod list with ad slots, error
 * toasts, the offline overlay and its recovery, the preview dialog, the exit prompt and the
 * settings button. Most tests start the server first, but one starts it only later to exercise the
 * offline path, which is why there is no @Before.
 */
package com.beltenix.mod

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltenix.mod.adapters.ModItemAdapter
import com.beltenix.mod.models.Mod
import com.beltenix.mod.models.ModsCategory
import com.mivobex.controller.SharedPreferencesController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModsActivityTest {
    private val server = ContentServer()

    @After
    fun stopServer() = server.stop()

    private fun start(): ModsActivity = Robolectric.buildActivity(ModsActivity::class.java).setup().get()

    private fun ModsActivity.items(): List<Any?> {
        // The adapter's list mixes Mod items with ad entries; non-Mod entries map to null, so an
        // ad appears as null in the result.
        val adapter = findViewById<RecyclerView>(R.id.rv_mods).adapter as ModItemAdapter
        return adapter.modItemList.map { (it as? Mod)?.title }
    }

    /**
     * Only laid-out chips are children, so a position equals a child index only while the strip
     * shows from its start.
     */
    private fun ModsActivity.chip(position: Int) = findViewById<RecyclerView>(R.id.rv_categories).getChildAt(position)

    /**
     * Stays null while no toast has been shown, which the waitFor calls rely on.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    @Test
    fun theFirstCategoryIsListedByIdWithAnAdAfterTheFirstModAndEveryThird() {
        server.start()
        val activity = start()
        waitFor { activity.items().isNotEmpty() }
        // Four mods in file order, with one ad slot right after the first.
        assertEquals(listOf("Pack-Red-Dragon", null, "Pack-Night-Bat", "Pack-Green-Slime", "Pack-Stone-Golem"), activity.items())
        // distinct allows a list file to be fetched more than once; only the first category's file
        // may appear.
        assertEquals(listOf("files/monsters/all_mods.json"), server.paths.filter { it.endsWith(".json") }.distinct())
        // The strip holds every category even though only the first is loaded.
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.rv_categories).adapter!!.itemCount)
        // iv_foreground marks the checked chip: shown on the first chip, hidden on the second.
        assertEquals(View.VISIBLE, activity.chip(0).findViewById<View>(R.id.iv_foreground).visibility)
        assertEquals(View.GONE, activity.chip(1).findViewById<View>(R.id.iv_foreground).visibility)
        // The progress view hides once the list is in.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.include_progress).visibility)
    }

    @Test
    fun withAdsOffTheListHoldsOnlyMods() {
        SharedPreferencesController(RuntimeEnvironment.getApplication()).setShowAds(false)
        server.start()
        val activity = start()
        waitFor { activity.items().isNotEmpty() }
        assertEquals(listOf("Pack-Red-Dragon", "Pack-Night-Bat", "Pack-Green-Slime", "Pack-Stone-Golem"), activity.items())
    }

    @Test
    fun aTappedChipIsCheckedAndItsCategoryLoaded() {
        server.start()
        val activity = start()
        waitFor { activity.items().isNotEmpty() }
        // Tapping the second chip loads its category in place of the first.
        activity.chip(1).performClick()
        // Waits for the new list, not just a non-empty one, since the old list is still shown.
        waitFor { activity.items().first() == "Pack-Gray-Visitor" }
        // Two mods still get the ad slot after the first.
        assertEquals(listOf("Pack-Gray-Visitor", null, "Pack-Blue-Ufo"), activity.items())
        assertEquals(View.GONE, activity.chip(0).findViewById<View>(R.id.iv_foreground).visibility)
        assertEquals(View.VISIBLE, activity.chip(1).findViewById<View>(R.id.iv_foreground).visibility)
    }

    @Test
    fun aNon200AnswerShowsItsCodeInARedToast() {
        // Set before start, so that every request, the first included, answers 500 even for files
        // that exist.
        server.code = 500
        server.start()
        start()
        waitFor { toast() != null }
        assertEquals("Error: 500", toast())
        // The toast's background is created from round_red.
        assertEquals(R.drawable.round_red, shadowOf(ShadowToast.getLatestToast().view!!.background).createdFromResId)
    }

    @Test
    fun withNoServerTheOverlayShowsAndATapToasts_thenTheServerComingBackReloads() {
        // The server is never started, so requests fail to connect and the overlay appears.
        val activity = start()
        val overlay = activity.findViewById<View>(R.id.include_no_internet_connection)
        waitFor { overlay.visibility == View.VISIBLE }
        // While offline, a chip tap only shows a toast.
        activity.chip(1).performClick()
        waitFor { toast() != null }

        server.start()
        // The connectivity broadcast makes the screen retry, this time against a running server.
        activity.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        waitFor { overlay.visibility == View.GONE && activity.items().isNotEmpty() }
    }

    @Test
    fun previewOpensTheModPageWithItsCategoryAndCloseOnlyDismisses() {
        server.start()
        val activity = start()
        waitFor { activity.items().isNotEmpty() }
        val rows = activity.findViewById<RecyclerView>(R.id.rv_mods)

        rows.getChildAt(0).performClick()
        // Tapping a row opens the preview dialog.
        var dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(dialog.isShowing)
        // Close dismisses the dialog and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        rows.getChildAt(0).performClick()
        dialog = ShadowDialog.getLatestDialog()
        // Preview dismisses the dialog and starts ModActivity with the mod and its category as
        // extras.
        dialog.findViewById<View>(R.id.btn_preview).performClick()
        assertFalse(dialog.isShowing)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ModActivity::class.java.name, intent.component!!.className)
        assertEquals("Pack-Red-Dragon", (intent.getSerializableExtra(ModActivity.MOD) as Mod).title)
        assertEquals("monsters", (intent.getSerializableExtra(ModActivity.CATEGORY) as ModsCategory).title)
    }

    @Test
    fun backAsksFirst_stayPostsAReminderAndExitCloses() {
        server.start()
        val activity = start()
        // Back does not exit directly; it shows a confirmation first.
        activity.onBackPressed()
        // Staying keeps the screen open and posts exactly one notification.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        assertFalse(activity.isFinishing)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)

        activity.onBackPressed()
        // Confirming the exit finishes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theGearOpensSettings() {
        server.start()
        val activity = start()
        activity.findViewById<View>(R.id.btn_settings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
