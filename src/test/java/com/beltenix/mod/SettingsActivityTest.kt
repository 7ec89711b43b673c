/*
 * Taps each SettingsActivity entry and checks the intent it starts: a share chooser carrying the
 * store link, InfoInstallActivity, and the privacy policy page in a browser.
 */
package com.beltenix.mod

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh screen.
     */
    private val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun tap(id: Int): Intent {
        settings.findViewById<View>(id).performClick()
        // Returns and consumes the intent the tap started, or null if it started none.
        return shadowOf(settings).nextStartedActivity
    }

    @Test
    fun shareOffersTheStoreLinkInAChooser() {
        val chooser = tap(R.id.tv_share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent as EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.beltenix.mod"))
    }

    @Test
    fun howToInstallShowsItsPictureAndBackCloses() {
        assertEquals(InfoInstallActivity::class.java.name, tap(R.id.tv_info).component!!.className)
        // The recorded intent is not started, so the info screen is built separately.
        val info = Robolectric.buildActivity(InfoInstallActivity::class.java).setup().get()
        assertEquals(info.getString(R.string.info_title), info.findViewById<TextView>(R.id.tv_title).text)
        val picture = info.findViewById<ImageView>(R.id.img_1)
        // The picture is set asynchronously.
        waitFor { picture.drawable != null }
        info.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(info.isFinishing)
    }

    @Test
    fun privacyPolicyOpensTheBrowser() {
        val browser = tap(R.id.tv_privacy_policy)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The URL from the string resource is opened unchanged.
        assertEquals(settings.getString(R.string.privacy_policy_url), browser.dataString)
    }
}
