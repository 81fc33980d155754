/*
 * Drives a first launch end to end with Robolectric: Splash is started, the activity it starts is
 * captured, and that intent is replayed as the launch intent of WelcomeActivity, whose three-slide
 * pager is stepped by its floating button. The last click must start Splash and finish the slides.
 * After that the "isFirstTimeLaunch" preference holds "true", and a second Splash start goes to
 * Login instead. Each controller is closed by use before the next one is built, so every started
 * activity is read from a fresh shadow.
 */
package com.peldavex.skapp

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.peldavex.skapp.Activity.Login
import com.peldavex.skapp.Activity.Splash
import com.peldavex.skapp.Activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The onboarding slides of a first launch. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun firstLaunchShowsTheSlidesAndTheLastButtonReachesSplash() {
        val welcome = Robolectric.buildActivity(Splash::class.java).setup().use { controller ->
            shadowOf(controller.get()).nextStartedActivity
        }
        // The first launch must route to the slides, not to sign-in.
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)

        Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup().use { controller ->
            val activity = controller.get()
            val pager = activity.findViewById<ViewPager>(R.id.viewpager2)
            val next = activity.findViewById<View>(R.id.floating_action_button)
            assertEquals(3, pager.adapter!!.count)
            // Clicks one and two only move the pager, to pages 1 and 2, and must start nothing;
            // the third click, made on the last page, is the one that leaves.
            for (page in 1..2) {
                next.performClick()
                assertEquals(page, pager.currentItem)
                assertNull(shadowOf(activity).nextStartedActivity)
            }
            next.performClick()
            assertEquals(Splash::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // Leaving the slides also finishes them, so back cannot return to them.
            assertTrue(activity.isFinishing)
        }
        assertEquals("true", context.getSharedPreferences("isFirstTimeLaunch", Context.MODE_PRIVATE).getString("value", ""))
        // the next launch goes on to sign-in instead of the slides
        Robolectric.buildActivity(Splash::class.java).setup().use { controller ->
            assertEquals(Login::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        }
    }
}
