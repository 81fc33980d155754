/*
 * Checks the refer screens of Home against the stub server. ReferAndRewardsFragment hosts child
 * fragments in a pager: InviteFragment shows the user's invite link and copies or shares it, and
 * RewardsFragment draws a milestone ladder from the number of users who joined with the user's
 * code. A stub setting switches the invite screen to a built link, which is cut for display and
 * cached in the "coins" preferences. Frag_ReferList lists the referred users and falls back to its
 * no-data view when its loads keep failing.
 */
package com.peldavex.skapp

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.fragments.InviteFragment
import app.fragments.ReferAndRewardsFragment
import app.fragments.RewardsFragment
import com.peldavex.skapp.Activity.Frag_ReferList
import com.peldavex.skapp.Activity.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReferTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    @Test
    fun referTabShowsTheUsersLinkAndCopyPutsItOnTheClipboard() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            idle()
            // The invite fragment belongs to the refer fragment, so it is looked up in that
            // fragment's child manager.
            val refer = controller.get().supportFragmentManager.fragments.filterIsInstance<ReferAndRewardsFragment>().single()
            val invite = refer.childFragmentManager.fragments.filterIsInstance<InviteFragment>().single()
            val view = invite.requireView()
            assertEquals("https://skapp.example/invite?code=SKDEMO01", view.findViewById<TextView>(R.id.textView63).text.toString())
            // Tapping the copy icon puts the link on the system clipboard in a form different from
            // the shown text.
            view.findViewById<android.view.View>(R.id.imageView31).performClick()
            val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
            // the shared link is joined with "&code="
            assertEquals("https://skapp.example/invite?&code=SKDEMO01", clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun withDynamicLinksTheBuiltLinkIsShownCachedAndShared() {
        // Set before sign-in, so the setting is already in place when Home loads.
        stub.server.setSetting("ap_token", "1")
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            idle()
            val refer = controller.get().supportFragmentManager.fragments.filterIsInstance<ReferAndRewardsFragment>().single()
            val view = refer.childFragmentManager.fragments.filterIsInstance<InviteFragment>().single().requireView()
            // the built link, cut: its first 24 characters, "...", then from index 33 on
            assertEquals("https://skapp.example/in...=SKDEMO01", view.findViewById<TextView>(R.id.textView63).text.toString())
            val link = "https://skapp.example/invite?code=SKDEMO01"
            assertEquals(link, ApplicationProvider.getApplicationContext<Context>()
                    .getSharedPreferences("coins", Context.MODE_PRIVATE).getString("sortlink", null))
            view.findViewById<android.view.View>(R.id.shareBtn).performClick()
            val share = shadowOf(controller.get()).nextStartedActivity
            assertEquals(Intent.ACTION_SEND, share.action)
            // The shared text ends with a space followed by the full link.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(" $link"))
        }
    }

    @Test
    fun rewardsTabDrawsTheMilestoneLadderFromTheInviteCount() {
        // Nine users join with the seed user's code before sign-in.
        for (n in 1..9) registerUser("Friend $n", "f$n@mail.example", "SKDEMO01")
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            idle()
            val refer = controller.get().supportFragmentManager.fragments.filterIsInstance<ReferAndRewardsFragment>().single()
            // Page 1 of the inner pager brings up the rewards tab; idle lets it attach before
            // lookup.
            refer.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager2).currentItem = 1
            idle()
            val ladder = refer.childFragmentManager.fragments.filterIsInstance<RewardsFragment>().single().requireView()
                    .findViewById<RecyclerView>(R.id.rewards_timeline)
            val tiers = rows(ladder)
            // Ten tiers are listed.
            assertEquals(10, tiers.size)
            // New Friend and nine more: 10 invites reach the first tier only.
            assertEquals("unlock at 10 invites", tiers[0].text(R.id.invitesText))
            // The title keeps its trailing space.
            assertEquals("won 500 ", tiers[0].text(R.id.title))
            // Only a reached tier shows the claimed mark: tier 0, reached at 10 invites, has it,
            // and tier 1 does not.
            assertEquals(android.view.View.VISIBLE, tiers[0].findViewById<android.view.View>(R.id.claimed_view).visibility)
            assertEquals(android.view.View.GONE, tiers[1].findViewById<android.view.View>(R.id.claimed_view).visibility)
        }
    }

    @Test
    fun aReferralListThatFailsToLoadIsTriedAFewTimesThenShowsNoData() {
        signInThroughSplash()
        // With the stub stopped, every referral load fails.
        stub.server.stop()
        Robolectric.buildActivity(Frag_ReferList::class.java).setup().use { controller ->
            val noData = controller.get().findViewById<android.view.View>(R.id.nodata)
            waitFor("the no-data view", stepMillis = 500) { noData.visibility == android.view.View.VISIBLE }
        }
    }

    @Test
    fun referralListShowsTheUsersWhoJoinedWithTheCode() {
        registerUser("Second Friend", "second@mail.example", "SKDEMO01")
        // This user registers without the code and must not appear in the list.
        registerUser("Stranger", "stranger@mail.example")
        signInThroughSplash()
        Robolectric.buildActivity(Frag_ReferList::class.java).setup().use { controller ->
            val list = controller.get().findViewById<RecyclerView>(R.id.recycler_view_group)
            // The test waits for the adapter to be set, which marks the list as loaded.
            waitFor("referral list") { list.adapter != null }
            val friends = rows(list)
            assertEquals(listOf("Second Friend", "New Friend"), friends.map { it.text(R.id.textView_title_reward_point_adapter) })
            // Each listed referral carries 50 points.
            assertEquals("+ 50", friends[0].text(R.id.textView_point_reward_point_adapter))
            // Neither has verified a phone yet.
            assertEquals("Phone not verified", friends[0].text(R.id.textView_time_reward_point_adapter))
        }
    }
}
