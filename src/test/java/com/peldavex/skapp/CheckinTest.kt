/*
 * Checks the daily check-in grid of Home's CheckinFragment against the stub server. A first tap
 * checks Day 1 in and disables it, and a repeat tap on the same day is refused with a toast. After
 * ten earlier check-ins, the eleventh leaves no row showing the open-day light animation. The
 * second test builds that history by setting the server's clock back one day at a time before the
 * app signs in.
 */
package com.peldavex.skapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppGlobals
import app.fragments.CheckinFragment
import com.peldavex.skapp.Activity.Home
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckinTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    @Test
    fun aCheckinTapAdvancesTheGridAndASecondTapTheSameDayIsRefused() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            idle()
            // single() fails the test if Home holds no CheckinFragment or more than one.
            val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<CheckinFragment>().single()
            val grid = fragment.requireView().findViewById<RecyclerView>(R.id.checkin_list)
            var days = rows(grid)
            // A fresh user sees 15 day rows.
            assertEquals(15, days.size)
            val day1 = days[0].findViewById<View>(R.id.layoutContent)
            assertTrue(day1.isEnabled)
            day1.performClick()
            // checkinCount is a string, so the wait compares it with "1", not with the number 1.
            waitFor("check-in reply") { AppGlobals.userIdentity.checkinCount == "1" }
            // Rows are fetched again because the grid rebinds after the reply.
            days = rows(grid)
            assertEquals(View.VISIBLE, days[0].findViewById<View>(R.id.ivDone).visibility)
            assertFalse(days[0].findViewById<View>(R.id.layoutContent).isEnabled)
            // Day 2 opens only tomorrow.
            assertFalse(days[1].findViewById<View>(R.id.layoutContent).isEnabled)

            days[0].findViewById<View>(R.id.layoutContent).performClick()
            // The refusal shows as a toast whose text begins with this phrase, and the count stays
            // at 1.
            waitFor("refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("Already checked in today") == true }
            assertEquals("1", AppGlobals.userIdentity.checkinCount)
        }
    }

    @Test
    fun theDayOpenBeforeACheckinLeavesNoAnimationOnTheDayItsRowIsReusedFor() {
        // Ten check-ins on the ten days before today: Day 11 is open.
        val now = java.time.Clock.systemDefaultZone()
        // d runs from 10 down to 1, so the check-ins fall on today −10 through today −1 in date
        // order; each is a direct server call with the demo token.
        for (d in 10L downTo 1L) {
            stub.server.setClock(java.time.Clock.offset(now, java.time.Duration.ofDays(-d)))
            serverCall(JSONObject().put("method_name", "checkin").put("token", "demo-token-0001"))
        }
        // The clock is set back to now before sign-in, so today is the day after the last
        // check-in.
        stub.server.setClock(now)
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            idle()
            val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<CheckinFragment>().single()
            val grid = fragment.requireView().findViewById<RecyclerView>(R.id.checkin_list)
            // Index 10 is Day 11, the day left open.
            rows(grid)[10].findViewById<View>(R.id.layoutContent).performClick()
            waitFor("check-in reply") { AppGlobals.userIdentity.checkinCount == "11" }
            // The grid rebinds its rows; Day 11's row may now show a done day.
            assertTrue(rows(grid).none { it.findViewById<View>(R.id.lottieLight).visibility == View.VISIBLE })
        }
    }
}
