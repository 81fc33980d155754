/*
 * Walks through a launch the way a user would. It builds Splash, then for up to five hops waits up
 * to three seconds for the current screen to start another and builds that one from the started
 * Intent. Finally it prints the visible texts of the last screen reached. A first launch reaches
 * WelcomeActivity, whose slides are printed and then clicked through. With
 * robolectric.graphicsMode=NATIVE each printed screen is also saved as a PNG under
 * target/screenshots.
 */
package com.peldavex.skapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldavex.skapp.Activity.Splash
import com.peldavex.skapp.Activity.WelcomeActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start command (see README): runs the manifest's Application and launcher activity with the
 * stand-in server, follows the screens it opens (through the first launch's slides) and prints
 * what they show.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(Splash::class.java).setup().get()
        for (hop in 0 until 5) {
            // runCatching swallows the timeout, so a screen that starts nothing ends the walk at
            // the break below instead of failing the test.
            runCatching { waitFor("the next screen", 3) { shadowOf(activity).peekNextStartedActivity() != null } }
            if (activity is WelcomeActivity) {
                // a first launch: show the slides, then go through them as a user would
                printScreen(activity)
                // Three clicks of the floating button move through the slides; the start made
                // after the last one is picked up below.
                repeat(3) { activity.findViewById<View>(R.id.floating_action_button).performClick() }
            }
            val next: Intent = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        printScreen(activity)
    }

    private fun printScreen(activity: Activity) {
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        // with -Drobolectric.graphicsMode=NATIVE (Linux x86_64), the window is drawn to a PNG too
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val view = activity.window.decorView
            // The window must have been laid out: a zero width or height makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshots/${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: $file)")
        }
    }

    private fun printTexts(view: View) {
        // Hidden and gone views are skipped along with everything inside them.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
