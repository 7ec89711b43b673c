/*
 * Opens ModActivity for one mod from the monsters list, served by ContentServer, and checks the
 * title, the gallery, the language of the description and the Next hand-off to InstallModActivity.
 * The description arrives asynchronously, so the description helper waits for it.
 */
package com.beltenix.mod

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltenix.mod.models.ModsCategory
import com.mivobex.controller.SharedPreferencesController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModActivityTest {
    private val server = ContentServer()
    /**
     * Read from disk; it is compared with the mod that is passed on to InstallModActivity.
     */
    private val mod = ContentServer.mods("monsters").first { it.title == "Pack-Red-Dragon" }

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private fun start(): ModActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ModActivity::class.java)
            .putExtra(ModActivity.MOD, mod)
            .putExtra(ModActivity.CATEGORY, ModsCategory("monsters", R.drawable.gradient_teal, true, true))
        return Robolectric.buildActivity(ModActivity::class.java, intent).setup().get()
    }

    private fun description(activity: ModActivity): String {
        val view = activity.findViewById<TextView>(R.id.tv_description)
        // The text view starts empty and is filled once the download ends.
        waitFor { view.text.isNotEmpty() }
        return view.text.toString()
    }

    @Test
    @Config(qualifiers = "de")
    fun showsTitleGalleryWithAdSlotsAndTheDescriptionInTheDeviceLanguage() {
        val activity = start()
        assertEquals("Red", activity.findViewById<TextView>(R.id.tv_title).text)
        // With the device language set to de, the German description is the one shown.
        assertEquals("Die Mod Red: im Menü erzeugen und spielen.", description(activity))
        // Two pictures and two ad slots; with ads off the same mod gives 2, as the last test
        // shows.
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_next).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(InstallModActivity::class.java.name, intent.component!!.className)
        // The mod is passed on as a Serializable extra and must equal the one the screen received.
        assertEquals(mod, intent.getSerializableExtra(ModActivity.MOD))
    }

    @Test
    @Config(qualifiers = "pl")
    fun anotherLanguageFallsBackToEnglish() {
        assertEquals("The Red mod: spawn it from the menu and play.", description(start()))
        // For pl the screen ends up with en.json, the last description file requested.
        assertEquals("files/monsters/descripts/Pack-Red-Dragon/en.json", server.paths.last { it.endsWith(".json") })
    }

    @Test
    @Config(qualifiers = "fr")
    fun aMissingDescriptionShowsTheErrorCode() {
        start()
        waitFor { ShadowToast.getLatestToast() != null }
        // The 404 for the fr description reaches the user as a toast that carries the code.
        assertEquals("Error: 404", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text)
    }

    @Test
    fun withAdsOffTheBannerHidesAndTheGalleryHasOnlyPictures() {
        // Set before start, because the banner and the gallery are checked right after setup.
        SharedPreferencesController(RuntimeEnvironment.getApplication()).setShowAds(false)
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adBanner).visibility)
        // Only the two pictures, with no ad slots.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)
    }
}
