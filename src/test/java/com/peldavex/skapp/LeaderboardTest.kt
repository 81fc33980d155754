/*
 * Drives the daily and weekly leaderboard screens against a stub server. Users are first
 * registered with the demo user's referral code, and the user signs in through the splash screen.
 * Each screen is then built with Robolectric and polled until its list has an adapter. The checks
 * cover the podium and list rows, the weekly explainer sheet, countdowns that stop once a screen
 * is destroyed, and load retries that end with the spinner hidden. They also check a daily end
 * time read in a fixed zone.
 */
package com.peldavex.skapp

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldavex.skapp.Activity.Daily_Leaderbord
import com.peldavex.skapp.Activity.Weekly_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.time.Clock
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {
    /**
     * Order 0 makes this rule wrap the server rule, so it is set up first and torn down last.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    /** Three friends join with the demo user's code: 5 users, the demo user far ahead. */
    private fun threeFriendsJoin() {
        // Each registration with this code adds a referred user. Together with the seeded users
        // that makes five people on the board.
        for (n in 1..3) registerUser("Friend $n", "friend$n@mail.example", "SKDEMO01")
    }

    @Test
    fun dailyBoardShowsTheTopThreeAndTheRestInTheList() {
        threeFriendsJoin()
        signInThroughSplash()
        Robolectric.buildActivity(Daily_Leaderbord::class.java).setup().use { controller ->
            val a = controller.get()
            val list = a.findViewById<RecyclerView>(R.id.rvLeaderboard)
            // The list's adapter being set is taken as the sign that the board has loaded.
            waitFor("daily board") { list.adapter != null }
            // 500 seeded + 3 x 50 referral coins today.
            assertEquals("Demo User", a.findViewById<TextView>(R.id.tvFirstUserName).text.toString())
            assertEquals("650", a.findViewById<TextView>(R.id.tvFirstUserCoins).text.toString())
            val podium = listOf(R.id.tvFirstUserName, R.id.tvSecondUserName, R.id.tvThirdUserName)
                    .map { a.findViewById<TextView>(it).text.toString() }
            // Places 1 to 3 sit in the podium views, so the list holds only the remaining two
            // users, numbered 4 and 5.
            val rest = rows(list)
            assertEquals(2, rest.size)
            assertEquals(listOf("4", "5"), rest.map { it.text(R.id.position_text) })
            assertEquals(listOf("100", "100"), rest.map { it.text(R.id.tvLeaderboardItemCoins) })
            // Comparing as a set ignores order, so users with equal coins may appear in any order.
            assertEquals(setOf("Demo User", "New Friend", "Friend 1", "Friend 2", "Friend 3"),
                    (podium + rest.map { it.text(R.id.tvLeaderboardItemUserName) }).toSet())
        }
    }

    @Test
    fun weeklyBoardRanksByReferralsThisWeek() {
        threeFriendsJoin()
        signInThroughSplash()
        Robolectric.buildActivity(Weekly_Activity::class.java).setup().use { controller ->
            val a = controller.get()
            val list = a.findViewById<RecyclerView>(R.id.recycler_view_group)
            waitFor("weekly board") { list.adapter != null }
            // New Friend (seeded) and the three friends joined with SKDEMO01 this week.
            assertEquals("Demo User", a.findViewById<TextView>(R.id.poz1_name).text.toString())
            assertEquals("1", a.findViewById<TextView>(R.id.pos).text.toString())
            assertEquals("4 Refferals", a.findViewById<TextView>(R.id.poz1_value).text.toString())
            assertEquals("0 Refferals", a.findViewById<TextView>(R.id.poz2_value).text.toString())
            val rest = rows(list)
            assertEquals(listOf("4", "5"), rest.map { it.text(R.id.position_text) })
            assertEquals(listOf("0 Refferals", "0 Refferals"), rest.map { it.text(R.id.total_coins) })

            // Tapping the info icon opens the explainer as a bottom sheet under the tag looked up
            // below. idle lets that fragment transaction run first.
            a.findViewById<android.view.View>(R.id.imageView5).performClick()
            idle()
            val sheet = a.supportFragmentManager.findFragmentByTag("BottomSheetHow") as androidx.fragment.app.DialogFragment
            assertEquals("How Weekly Contest Work?", sheet.requireView().text(R.id.textView44))
            // The sheet has its own list, which holds four rows.
            assertEquals(4, rows(sheet.requireView().findViewById(R.id.recyclerView1)).size)
        }
    }

    @Test
    fun theCountdownsStopWhenTheBoardsClose() {
        signInThroughSplash()
        for (board in listOf(Daily_Leaderbord::class.java, Weekly_Activity::class.java)) {
            val controller = Robolectric.buildActivity(board).setup()
            val countdown = controller.get().findViewById<TextView>(R.id.text3)
            val initial = countdown.text.toString()
            // Waiting for the text to change proves the countdown is ticking before the screen is
            // closed.
            waitFor("the countdown") { countdown.text.toString() != initial }
            controller.pause().stop().destroy()
            // After destroy the text is overwritten. If a timer still ran, the two idle seconds
            // would let it write over this value.
            countdown.text = "closed"
            idle(2000)
            assertEquals("closed", countdown.text.toString())
        }
    }

    @Test
    fun aWeeklyBoardThatFailsToLoadIsTriedAFewTimesThenHidesTheSpinner() {
        signInThroughSplash()
        // With the server stopped every load fails, so the screen must give up on its own for the
        // spinner to be hidden.
        stub.server.stop()
        Robolectric.buildActivity(Weekly_Activity::class.java).setup().use { controller ->
            val spinner = controller.get().findViewById<android.view.View>(R.id.progressBar2)
            // Half-second steps give the retries time to run out.
            waitFor("the spinner to hide", stepMillis = 500) { spinner.visibility == android.view.View.GONE }
        }
    }

    @Test
    fun dailyCountdownReadsTheNoonEndAs24HourTime() {
        // On a device in IST the server's end time is "<day> 12:00:00": noon, not midnight.
        val zone = TimeZone.getDefault()
        // The default zone applies to the whole process, so it is restored in finally for the
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            // The stub server's clock uses the same zone, so its end time and the device's time
            // agree.
            stub.server.setClock(Clock.system(ZoneId.of("Asia/Kolkata")))
            threeFriendsJoin()
            signInThroughSplash()
            Robolectric.buildActivity(Daily_Leaderbord::class.java).setup().use { controller ->
                val list = controller.get().findViewById<RecyclerView>(R.id.rvLeaderboard)
                waitFor("daily board") { list.adapter != null }
                // Just over a second lets the countdown tick at least once after the board
                // appears.
                idle(1100)
                fun hoursToNoon(): String {
                    val now = Date()
                    // Formats today's date with a fixed 12:00:00, then parses it back as 24-hour
                    // time, which gives today's noon in the default zone.
                    val noon = SimpleDateFormat("yyyy-MM-dd 12:00:00").format(now).let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)!! }
                    // Once noon has passed, the end is the next day's noon. Example: at 15:00 the
                    // end is 21 hours away.
                    val end = if (now.before(noon)) noon.time else noon.time + 86_400_000L
                    // Whole hours are truncated, so 2 h 59 min gives "02h".
                    return String.format("%02dh", (end - now.time) / 3_600_000)
                }
                val before = hoursToNoon()
                // The first three characters are the hours part of the countdown, for example
                // "21h".
                val shown = controller.get().findViewById<TextView>(R.id.text3).text.toString().substring(0, 3)
                // (the hour may turn between the tick and this check)
                assertTrue(shown == before || shown == hoursToNoon())
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
