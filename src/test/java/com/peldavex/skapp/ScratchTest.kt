/*
 * Tests the scratch card tab of Home against the stub server. A card opens a dialog holding a
 * ScratchView, and synthetic moves scratch its cover. Once the cover counts as revealed, the claim
 * is sent, the dialog closes after a pause, and the grid reloads with the card shown scratched.
 * scratchRewards asks the stub directly for the seed user's reward history and keeps the scratch
 * entries, which is how each test counts claims. openScratchTab and scratch wrap the shared steps
 * for the tests on a claim made while a VPN is reported and on an activity destroyed during the
 * reveal pause.
 */
package com.peldavex.skapp

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.fragments.ScratchFragment
import com.anupkumarpanwar.scratchview.ScratchView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private fun touch(view: View, x: Float, y: Float) {
        // Both the down time and the event time are now; each call sends a single ACTION_MOVE,
        // with no preceding DOWN.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0))
    }

    private fun scratchRewards(): List<JSONObject> {
        val rows = serverCall(JSONObject().put("method_name", "user_rewads_point").put("token", "demo-token-0001"))
                .getJSONArray("user_rewads_point")
        // Keeps only the rows titled "Scratch Card Reward".
        return (0 until rows.length()).map { rows.getJSONObject(it) }.filter { it.getString("video_title") == "Scratch Card Reward" }
    }

    @Test
    fun aScratchedCardClaimsOnceAndTheListReloadsShowingItScratched() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { home ->
            idle()
            home.get().findViewById<ViewPager>(R.id.home_pager).currentItem = 4
            val fragment = home.get().supportFragmentManager.fragments.filterIsInstance<ScratchFragment>().single()
            val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_group)
            waitFor("scratch cards") { (grid.adapter?.itemCount ?: 0) > 0 }
            var card = rows(grid)[0]
            // An unscratched card still shows its cover.
            assertEquals(View.VISIBLE, card.findViewById<View>(R.id.coverup).visibility)
            // The coin text is kept to compare with the dialog, the reloaded card and the stored
            // reward.
            val coins = card.text(R.id.coins)
            card.findViewById<View>(R.id.card).performClick()

            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(coins, dialog.findViewById<TextView>(R.id.coins).text.toString())
            val scratch = dialog.findViewById<ScratchView>(R.id.scratch_view)
            // Gives the view a 500 x 500 size so the touch coordinates land on it.
            scratch.layout(0, 0, 500, 500)
            // Eleven cells of the 10 x 10 cover pass 10 %; more scratching after that claims nothing more.
            for (i in 0 until 20) touch(scratch, 25f + 50f * (i % 10), 25f + 50f * (i / 10))
            assertTrue(scratch.isRevealed)
            waitFor("claim") { scratchRewards().isNotEmpty() }
            // Runs the delayed work past the reveal pause, after which the dialog must be closed.
            idle(3600)
            assertFalse(dialog.isShowing)
            waitFor("reload") { rows(grid).firstOrNull()?.findViewById<View>(R.id.coverup)?.visibility == View.GONE }
            card = rows(grid)[0]
            assertEquals(coins, card.text(R.id.coins))
            // A single scratch record shows the card claims once despite the extra touches.
            assertEquals(1, scratchRewards().size)
            assertEquals(coins, scratchRewards()[0].getString("points"))
        }
    }

    /** Taps [card] and scratches its dialog past the threshold. */
    private fun scratch(card: View): Dialog {
        card.findViewById<View>(R.id.card).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val scratch = dialog.findViewById<ScratchView>(R.id.scratch_view)
        scratch.layout(0, 0, 500, 500)
        for (i in 0 until 20) touch(scratch, 25f + 50f * (i % 10), 25f + 50f * (i / 10))
        return dialog
    }

    /** Opens Home on the Scratch tab and waits for [count] cards; returns the fragment and its grid. */
    private fun openScratchTab(home: Home, count: Int): Pair<ScratchFragment, RecyclerView> {
        idle()
        home.findViewById<ViewPager>(R.id.home_pager).currentItem = 4
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<ScratchFragment>().single()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_group)
        // Waits for exactly count cards, not merely a non-empty grid.
        waitFor("scratch cards") { grid.adapter?.itemCount == count }
        return fragment to grid
    }

    @Test
    fun aCardScratchedWhileAVpnIsReportedLeavesTheNextCardClaimable() {
        // With one more user joined on the seed code, the tab is expected to hold two cards.
        registerUser("Second Friend", "second@mail.example", "SKDEMO01")
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { home ->
            val (_, grid) = openScratchTab(home.get(), 2)
            val cm = home.get().getSystemService(ConnectivityManager::class.java)
            val vpn = ShadowNetworkCapabilities.newInstance()
            shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            // Reports VPN transport on the active network for the first scratch.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
            scratch(rows(grid)[0])
            // The claim made while the VPN is reported is still recorded.
            waitFor("first claim") { scratchRewards().size == 1 }
            idle(3600)
            // Empty capabilities clear the VPN report before the second card.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
            scratch(rows(grid)[1])
            waitFor("second claim") { scratchRewards().size == 2 }
        }
    }

    @Test
    fun leavingWithinTheRevealPauseLeavesTheGoneListAlone() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { home ->
            val (fragment, grid) = openScratchTab(home.get(), 1)
            val shimmer = fragment.requireView().findViewById<View>(R.id.shimmer_view_container)
            val noData = fragment.requireView().findViewById<View>(R.id.nodata)
            scratch(rows(grid)[0])
            // Destroys the activity while the reveal pause is still pending.
            home.pause().stop().destroy()
            idle(3600)
            idle()
            // After the pending work has run, the shimmer and no-data views must both still be
            // gone.
            assertEquals(listOf(View.GONE, View.GONE), listOf(shimmer.visibility, noData.visibility))
        }
    }
}
