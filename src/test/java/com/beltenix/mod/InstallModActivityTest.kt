/*
 * Drives InstallModActivity through the download dialog, the permission flow, the DownloadManager
 * request and the rating dialog, with ContentServer serving the mod list and Robolectric's shadow
 * standing in for the system DownloadManager. Tests queue a download with install, inspect it with
 * download, and end it by setting its status in finishDownload. The activity is expected to notice
 * that status on its own through its status polls.
 */
package com.beltenix.mod

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InstallModActivityTest {
    private val server = ContentServer()
    /**
     * Read from disk when the test instance is built, before the server starts.
     */
    private val mods = ContentServer.mods("monsters")

    @Before
    fun startServer() = server.start()

    /** Ends the downloads left running, so that their screens' status polls stop with the test. */
    @After
    fun stop() {
        server.stop()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        // Request ids run from 0 to requestCount - 1; marking each one failed gives every open
        // screen an end state.
        for (id in 0 until manager.requestCount) shadowOf(manager.getRequest(id.toLong())).status = DownloadManager.STATUS_FAILED
        // Gives those polls time to see the change before the next test starts.
        Thread.sleep(200)
    }

    private fun start(title: String): InstallModActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InstallModActivity::class.java)
            .putExtra(ModActivity.MOD, mods.first { it.title == title })
        // setup runs create, start, postCreate, resume and visible, so the buttons exist at once.
        return Robolectric.buildActivity(InstallModActivity::class.java, intent).setup().get()
    }

    /** Taps the first download button and Install, then OK on the permission alert, if any, and answers it. */
    private fun install(activity: InstallModActivity, granted: Boolean) {
        activity.findViewById<RecyclerView>(R.id.rv_buttons).getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_install).performClick()
        // If the latest dialog is not an AlertDialog, no permission alert was shown and nothing
        // more is done.
        val alert = ShadowDialog.getLatestDialog() as? AlertDialog ?: return
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs whatever OK queued, so the permission request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow as well keeps later permission checks in line with the result
        // passed below.
        if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The activity gets one result per requested permission, all granted or all denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    /**
     * Always request 0, the first one queued, which is why tests reset ShadowDownloadManager
     * before a second screen.
     */
    private fun download(activity: InstallModActivity) =
        shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(0))

    private fun finishDownload(activity: InstallModActivity, status: Int) {
        download(activity).status = status
        waitFor {
            // Each round moves the clock 500 ms so that the activity's timed status checks run;
            // the wait ends when the screen closes or the rating dialog is up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            activity.isFinishing || ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rating_bar) != null
        }
    }

    @Test
    fun aFileWithoutTypeIsFetchedIntoModsAndOneWithATypeIntoSaves() {
        val dragon = start("Pack-Red-Dragon")
        install(dragon, granted = true)
        // The URI is built from the base address, the category and the mods folder on the local
        // server.
        assertEquals(Uri.parse("http://127.0.0.1/files/monsters/mods/red_dragon.mod"), download(dragon).uri)
        // Only the end of the path is compared, so the test does not fix the storage root above
        // Download.
        assertTrue(File(download(dragon).destination.path!!).path.endsWith("/Download/Mods/red_dragon.mod"))

        // Clears the queued requests so that the golem's download becomes request 0.
        ShadowDownloadManager.reset()
        val golem = start("Pack-Stone-Golem")
        install(golem, granted = true)
        assertTrue(File(download(golem).destination.path!!).path.endsWith("/Download/Saves/stone_golem.save"))
    }

    @Test
    fun aRefusedOrInterruptedPermissionRequestAsksAgainAndFetchesNothing() {
        val activity = start("Pack-Red-Dragon")
        install(activity, granted = false)
        // A refusal brings the permission alert back instead of queuing a download.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount)
        // An interrupted request comes back with no results at all.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        // Empty arrays must not be read as a grant.
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount)
    }

    @Test
    fun aFinishedDownloadPlaysTheCheckThenAsksForARatingOnlyTheFirstTime() {
        val first = start("Pack-Red-Dragon")
        install(first, granted = true)
        finishDownload(first, DownloadManager.STATUS_SUCCESSFUL)
        // After a success the check animation is shown and the screen stays open for the rating
        // dialog.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.lottie_check).visibility)
        assertFalse(first.isFinishing)
        // Declining the rating closes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        assertTrue(first.isFinishing)

        ShadowDownloadManager.reset()
        // Clears the dialogs so that finishDownload cannot match the first screen's rating dialog.
        ShadowDialog.reset()
        val second = start("Pack-Night-Bat")
        install(second, granted = true)
        finishDownload(second, DownloadManager.STATUS_SUCCESSFUL)
        // finishDownload waits for either end state; isFinishing shows that no rating dialog held
        // the second screen open.
        assertTrue(second.isFinishing)
    }

    @Test
    fun aFailedDownloadClosesTheScreen() {
        val activity = start("Pack-Red-Dragon")
        install(activity, granted = true)
        finishDownload(activity, DownloadManager.STATUS_FAILED)
        assertTrue(activity.isFinishing)
    }

    private fun rate(stars: Float): InstallModActivity {
        // Clearing the toasts lets the caller's waitFor see only the toast that this rating
        // produces.
        ShadowToast.reset()
        val activity = start("Pack-Red-Dragon")
        // Opens the rating dialog directly, without a download.
        activity.ratingDialog()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RatingBar>(R.id.rating_bar).rating = stars
        dialog.findViewById<View>(R.id.btn_yes).performClick()
        // Every rating ends with the screen closing.
        waitFor { activity.isFinishing }
        return activity
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString()

    @Test
    fun noStarsAskForARatingFewStarsThankAndManyOpenTheStore() {
        val app = RuntimeEnvironment.getApplication()
        rate(0f)
        waitFor { ShadowToast.getLatestToast() != null }
        // No stars ask again for a rating; 3 stars only thank.
        assertEquals(app.getString(R.string.rate_app), toast())
        rate(3f)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.thank_you), toast())

        // 5 stars start the store app through the market scheme.
        var store = shadowOf(rate(5f)).nextStartedActivity
        assertEquals("market://details?id=com.beltenix.mod", store.dataString)

        // From here on, startActivity throws for intents that nothing resolves, so the market
        // intent fails and only the registered browser can take the web link.
        shadowOf(app).checkActivities(true)
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.beltenix.mod"))
        shadowOf(app.packageManager).addResolveInfoForIntent(browser, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // 4 stars also go to the store and fall back to the web page when no store app handles the
        // first intent.
        store = shadowOf(rate(4f)).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.beltenix.mod", store.dataString)
    }
}
