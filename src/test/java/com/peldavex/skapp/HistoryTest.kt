/*
 * Checks the Transaction screen's two history tabs against the stub server. Earned coins show on
 * the first tab and redeem requests on the second, each row with its title and a signed amount.
 * Both tabs must fall back to their no-data view when the server is down.
 */
package com.peldavex.skapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.fragments.LazyRewardHistoryFragment
import app.fragments.RewardHistoryFragment
import com.peldavex.skapp.Activity.Transaction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    @Test
    fun historyTabsShowTheServerEntriesWithPlusAndMinus() {
        signInThroughSplash()
        // A redeem of 250 points is made through the server first, so the second tab has one entry
        // to show.
        val reply = serverCall(JSONObject().put("method_name", "user_redeem_request_786").put("token", "demo-token-0001")
                .put("user_points", 250).put("payment_mode", "Amazon").put("bank_details", "demo@mail.example"))
        assertEquals("1", reply.getString("success"))
        Robolectric.buildActivity(Transaction::class.java).setup().use { controller ->
            val fm = controller.get().supportFragmentManager
            val coins = fm.fragments.filterIsInstance<RewardHistoryFragment>().single().requireView()
                    .findViewById<RecyclerView>(R.id.recyclerView_user_rm_fragment)
            // The list getting an adapter is taken as the history having loaded.
            waitFor("coins history") { coins.adapter != null }
            val earned = rows(coins)
            assertEquals(listOf("Signup Bonus Reward"), earned.map { it.text(R.id.tvRewardHistoryItemTitle) })
            // Earnings show with a plus sign and a space, as in "+ 500"; redeems below show "-
            // 250".
            assertEquals("+ 500", earned[0].text(R.id.tvRewardHistoryItemEarnedCoins))

            // The redeem fragment's list is read only after its tab is selected.
            controller.get().findViewById<ViewPager>(R.id.viewPager2).currentItem = 1
            val redeems = fm.fragments.filterIsInstance<LazyRewardHistoryFragment>().single().requireView()
                    .findViewById<RecyclerView>(R.id.recyclerView_user_rm_fragment)
            waitFor("redeem history") { redeems.adapter != null }
            val spent = rows(redeems)
            assertEquals(listOf("Redeem Request Amazon"), spent.map { it.text(R.id.tvRewardHistoryItemTitle) })
            assertEquals("- 250", spent[0].text(R.id.tvRewardHistoryItemEarnedCoins))
        }
    }

    @Test
    fun historyThatFailsToLoadIsTriedAFewTimesThenShowsNoData() {
        signInThroughSplash()
        // The server is stopped after sign-in, so only the history loads fail.
        stub.server.stop()
        Robolectric.buildActivity(Transaction::class.java).setup().use { controller ->
            controller.get().findViewById<ViewPager>(R.id.viewPager2).currentItem = 1
            val noData = controller.get().supportFragmentManager.fragments.map { it.requireView().findViewById<View>(R.id.nodata) }
            // There are exactly two fragments, the two tabs, each with a nodata view.
            assertEquals(2, noData.size)
            // Polling every 500 ms leaves time for the load retries before the views show.
            waitFor("the no-data views", stepMillis = 500) { noData.all { it.visibility == View.VISIBLE } }
        }
    }
}
