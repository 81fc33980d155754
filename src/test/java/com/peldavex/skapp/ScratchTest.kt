package com.peldavex.skapp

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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0))
    }

    private fun scratchRewards(): List<JSONObject> {
        val rows = serverCall(JSONObject().put("method_name", "user_rewads_point").put("token", "demo-token-0001"))
                .getJSONArray("user_rewads_point")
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
            assertEquals(View.VISIBLE, card.findViewById<View>(R.id.coverup).visibility)
            val coins = card.text(R.id.coins)
            card.findViewById<View>(R.id.card).performClick()

            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(coins, dialog.findViewById<TextView>(R.id.coins).text.toString())
            val scratch = dialog.findViewById<ScratchView>(R.id.scratch_view)
            scratch.layout(0, 0, 500, 500)
            // Eleven cells of the 10 x 10 cover pass 10 %; more scratching after that claims nothing more.
            for (i in 0 until 20) touch(scratch, 25f + 50f * (i % 10), 25f + 50f * (i / 10))
            assertTrue(scratch.isRevealed)
            waitFor("claim") { scratchRewards().isNotEmpty() }
            idle(3600)
            assertFalse(dialog.isShowing)
            waitFor("reload") { rows(grid).firstOrNull()?.findViewById<View>(R.id.coverup)?.visibility == View.GONE }
            card = rows(grid)[0]
            assertEquals(coins, card.text(R.id.coins))
            assertEquals(1, scratchRewards().size)
            assertEquals(coins, scratchRewards()[0].getString("points"))
        }
    }
}
