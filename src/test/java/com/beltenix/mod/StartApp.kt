/*
 * A manual driver rather than an assertion test: it opens the launcher activity, performs the
 * steps from the clicks property in order, and after each one prints the visible view tree, any
 * dialog, new notifications and the latest toast. Activities are kept in stack with the newest
 * last; open pushes one, and settle follows any further starts and pops finished screens, so every
 * step ends on the screen a user would see.
 */
package com.beltenix.mod

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Starts the app as Android does, from the manifest's MAIN/LAUNCHER entry, with Robolectric as the
 * host, and prints what each screen shows. Not part of the test run: see the README's start command.
 * -Dclicks=a,b,... taps views by id name in turn: "rv_mods#2" taps the list's third row,
 * "rating_bar=5" sets stars, "back" presses Back, "grant" grants the asked permissions and
 * "downloaded" lets the host finish the queued downloads, fetching each into its destination.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Started activities, with the one on screen last.
     */
    private val stack = ArrayList<Activity>()
    /**
     * How many posted notifications were already printed, so that show prints only the new ones.
     */
    private var notifications = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() takes the first launcher activity found.
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        // setClassName gives the intent the component from which open loads the class.
        open(launch.setClassName(info.packageName, info.name))
        show("started ${info.name}")
        // An unset property gives one blank entry, which the filter drops, so only the start is
        // shown.
        for (click in System.getProperty("clicks", "").split(",").filter { it.isNotBlank() }) {
            act(click.trim())
            show("after $click")
        }
    }

    private fun open(intent: Intent) {
        // Loads the activity class by name; this fails if the intent has no component.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(type, intent).setup().get())
        // settle may push further screens through open, so the two calls recurse.
        settle()
    }

    /** Runs the main looper until background work (network, ads, images) has had time to land. */
    private fun settle() {
        // About three seconds of wall time, with the looper run every 100 ms, for network, ad and
        // image callbacks.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        while (stack.isNotEmpty()) {
            // Intents started by the top activity come first, then any started through the
            // application context.
            val next = shadowOf(stack.last()).nextStartedActivity
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            when {
                // An intent naming a class in this package is opened as the new top screen.
                next?.component != null && next.component!!.packageName == stack.last().packageName -> open(next)
                // Anything else, such as an implicit intent or one for another app, is only
                // printed with its extras, and the loop then looks for more.
                next != null -> println("  -> outside the app: $next ${next.extras?.keySet()?.associateWith { next.extras!!.get(it) } ?: ""}")
                // A finished screen is removed, and the one below is checked the same way.
                stack.last().isFinishing -> stack.removeAt(stack.size - 1)
                else -> return
            }
        }
    }

    private fun act(click: String) {
        if (click == "grant") {
            // Answers the last permission request as granted.
            val request = shadowOf(stack.last()).lastRequestedPermission
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
            stack.last().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size))
            return settle()
        }
        if (click == "downloaded") {
            val manager = shadowOf(stack.last().getSystemService(DownloadManager::class.java))
            // Ids run from 0 to requestCount - 1 in queue order.
            for (id in 0 until manager.requestCount.toLong()) {
                val request = shadowOf(manager.getRequest(id))
                val file = File(request.destination.path!!).apply { parentFile!!.mkdirs() }
                // The host reads the URI itself and writes the bytes to the request's destination.
                file.writeBytes(URL(request.uri.toString()).readBytes())
                println("  [host] downloaded ${request.uri} to $file")
                // Size and status are set last, after the file is complete.
                request.totalSize = file.length()
                request.status = DownloadManager.STATUS_SUCCESSFUL
            }
            // Three rounds of settling, with the clock moved 2 s each time, give timed status
            // checks a chance to see the end.
            repeat(3) { settle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
            return settle()
        }
        if (click == "back") {
            val dialog = ShadowDialog.getLatestDialog()
            // Back goes to a showing dialog before it reaches the top activity.
            if (dialog != null && dialog.isShowing) dialog.onBackPressed() else stack.last().onBackPressed()
            return settle()
        }
        // The id name is the part before # or =, so "rv_mods#2" gives rv_mods and "rating_bar=5"
        // gives rating_bar.
        val name = click.substringBefore('#').substringBefore('=')
        // getIdentifier returns 0 for an unknown name, and 0 finds no view.
        val id = stack.last().resources.getIdentifier(name, "id", stack.last().packageName)
        // A showing dialog that holds the id is searched first; otherwise the top activity's
        // window is used.
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id)?.rootView
            ?: stack.last().window.decorView
        var view: View = root.findViewById(id) ?: error("no view $name on screen")
        // With =, the step sets the stars of a RatingBar instead of clicking.
        if (click.contains('=')) (view as RatingBar).rating = click.substringAfter('=').toFloat()
        else {
            if (click.contains('#')) {
                // The row at that adapter position must be laid out, since findViewByPosition sees
                // only attached rows.
                view = (view as RecyclerView).layoutManager!!.findViewByPosition(click.substringAfter('#').toInt())!!
            }
            view.performClick()
        }
        settle()
    }

    private fun show(title: String) {
        // Names the top screen, or reports the app closed once stack is empty.
        println("== $title: ${stack.lastOrNull()?.javaClass?.simpleName ?: "app closed"}")
        stack.lastOrNull()?.let { print(it.window.decorView, "  ") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("  [dialog]")
            // Only the latest dialog is printed, and only while it is showing.
            print(dialog.window!!.decorView, "    ")
        }
        val posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        // drop skips the notifications printed by earlier calls.
        posted.drop(notifications).forEach { println("  [notification] ${it.extras.getString(Notification.EXTRA_TEXT)}") }
        notifications = posted.size
        ShadowToast.getLatestToast()?.let { println("  [toast] ${(it.view?.findViewById<TextView>(R.id.text))?.text}") }
        // Resetting keeps the same toast from being printed again after the next step.
        ShadowToast.reset()
    }

    private fun print(view: View, indent: String) {
        // Hidden views and everything inside them are skipped.
        if (view.visibility != View.VISIBLE) return
        // Only ids above 0 are looked up; ids without a resource entry throw and print as blank.
        val id = if (view.id > 0) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // A view is printed only if it has an id name or text, but its children are still walked.
        if (id.isNotEmpty() || text.isNotEmpty()) println("$indent${view.javaClass.simpleName} $id$text")
        // At most the first eight children of each group are walked, which keeps long lists short.
        if (view is ViewGroup) for (i in 0 until minOf(view.childCount, 8)) print(view.getChildAt(i), "$indent  ")
    }
}
