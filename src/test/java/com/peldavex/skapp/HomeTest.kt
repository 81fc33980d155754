/*
 * Drives Home and the screens it opens under Robolectric against the stub server, after signing in
 * through Splash. The tests cover the coin count and card lists built from the server's settings,
 * and the single card that opens the offerwall module. They also cover the offers list with an
 * offer's detail, no-data fallbacks when the server is down, and wall and rewarded-video requests
 * read from AdService. The back-press interstitial, the profile menu and the promotion screen are
 * checked as well. Started activities are taken from Robolectric's shadows rather than launched,
 * and each follow-on screen is built from the recorded intent.
 */
package com.peldavex.skapp

import android.app.AlertDialog
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import adservice.AdService
import app.ads.AppGlobals
import com.peldavex.skapp.Activity.Campain
import com.peldavex.skapp.Activity.Home
import com.peldavex.skapp.Activity.How
import com.peldavex.skapp.Activity.Offers
import com.peldavex.skapp.Activity.Activity_Profile
import com.peldavex.skapp.Activity.Promtion
import com.peldavex.skapp.Activity.Transaction
import app.campaign.sync.TellaLioManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun splashReachesHomeWithTheCardsOfTheServerSettings() {
        val intent = signInThroughSplash()
        // signInThroughSplash returns the intent that Splash started, which here targets Home.
        assertEquals(Home::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            val home = controller.get()
            // idle runs pending main-looper work so the server replies are shown before the views
            // are read.
            idle()
            // A new demo user has 500 coins.
            assertEquals("500", home.findViewById<android.widget.TextView>(R.id.home_coins).text.toString())
            // tsk = 8 walls, srvys = 4 surveys, the 4 shortcuts; Playtime (hidden only when adjoe = ad = "1").
            val walls = rows(home.findViewById(R.id.recyclerView2)).map { it.text(R.id.tvQRGen) }
            // Titles keep the server's order and repeats, so one title appears twice.
            assertEquals(listOf("Play Win", "Torox", "Ad Gate", "Alvarel", "AyetStudio", "Ad Gate", "MM Wall", "TimeWall"), walls)
            assertEquals(listOf("TH Survays", "CPX Survays", "BitLabs", "Pollfish"),
                    rows(home.findViewById(R.id.recyclerView3)).map { it.text(R.id.tvQRGen) })
            // There are 4 shortcut cards and a single card in recyclerView1.
            assertEquals(4, home.findViewById<RecyclerView>(R.id.recyclerView4).adapter!!.itemCount)
            assertEquals(1, home.findViewById<RecyclerView>(R.id.recyclerView1).adapter!!.itemCount)
        }
    }

    @Test
    fun thePlaytimeCardOpensTheOfferwallModule() {
        // The module is cleared first so the wait below sees this test's sync and not state left
        // by an earlier test.
        resetOfferwallModule()
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            val home = controller.get()
            waitFor("the offerwall module's first sync") { TellaLioManager.getInstance(home).isConfigured() }
            // Tapping that single card starts the module's activity, which is checked by its class
            // name only.
            rows(home.findViewById(R.id.recyclerView1)).single().findViewById<android.view.View>(R.id.generate_card).performClick()
            assertEquals("com.fentavio.tellalio.ui.AptActivity", shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun moreCoinsListsTheServerOffersAndAnOfferOpensItsDetail() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            val home = controller.get()
            idle()
            // Shortcuts are found by their label; the "More Coins" one opens Offers.
            val live = rows(home.findViewById(R.id.recyclerView4)).single { it.text(R.id.textView5) == "More Coins" }
            live.findViewById<android.view.View>(R.id.cvWatchAndEarn).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue of started activities,
            // so each call sees the next start.
            val offersIntent = shadowOf(home).nextStartedActivity
            assertEquals(Offers::class.java.name, offersIntent.component!!.className)
            Robolectric.buildActivity(Offers::class.java, offersIntent).setup().use { oc ->
                val list = oc.get().findViewById<RecyclerView>(R.id.recycler_view_group)
                // Polls until the list gets its adapter, once the offers have loaded.
                waitFor("offers") { list.adapter != null }
                // Default locale US: the IN-only offer is left out by the server.
                val offers = rows(list)
                // There are two offers for the US locale, and the second one is opened.
                assertEquals(2, offers.size)
                offers[1].findViewById<android.view.View>(R.id.li_card_layout).performClick()
                val detail = shadowOf(oc.get()).nextStartedActivity
                assertEquals(Campain::class.java.name, detail.component!!.className)
                Robolectric.buildActivity(Campain::class.java, detail).setup().use { cc ->
                    assertEquals("Reach level 5 in Tile Run", cc.get().findViewById<android.widget.TextView>(R.id.title).text.toString())
                    // The complete button opens the offer's store link, which is compared as the
                    // intent's data string.
                    cc.get().findViewById<android.view.View>(R.id.complete_button).performClick()
                    assertEquals("https://play.google.com/store/apps/details?id=com.example.tilerun",
                            shadowOf(cc.get()).nextStartedActivity.dataString)
                }
            }
        }
    }

    @Test
    fun offersThatFailToLoadAreTriedAFewTimesThenShowNoData() {
        signInThroughSplash()
        // The server goes down after sign-in, so the offer loads fail.
        stub.server.stop()
        Robolectric.buildActivity(Offers::class.java).setup().use { oc ->
            val noData = oc.get().findViewById<android.view.View>(R.id.nodata)
            // Polling every 500 ms leaves time for the load retries before the no-data view shows.
            waitFor("the no-data view", stepMillis = 500) { noData.visibility == android.view.View.VISIBLE }
        }
    }

    @Test
    fun redeemAndScratchListsThatFailToLoadAreTriedAFewTimesThenShowNoData() {
        val intent = signInThroughSplash()
        stub.server.stop()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            idle()
            val pager = controller.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.home_pager)
            // Selecting page 3 and then page 4 leaves the fragments of both pages in place, so
            // each has a nodata view to check.
            pager.currentItem = 3
            pager.currentItem = 4
            val noData = controller.get().supportFragmentManager.fragments
                    .filter { it is app.fragments.RewardFragment || it is app.fragments.ScratchFragment }
                    .map { it.requireView().findViewById<android.view.View>(R.id.nodata) }
            // Exactly one RewardFragment and one ScratchFragment are expected.
            assertEquals(2, noData.size)
            waitFor("the no-data views", stepMillis = 500) { noData.all { it.visibility == android.view.View.VISIBLE } }
        }
    }

    @Test
    fun aWallCardOpensItsServiceWithTheUserId() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            val home = controller.get()
            idle()
            val torox = rows(home.findViewById(R.id.recyclerView2)).single { it.text(R.id.tvQRGen) == "Torox" }
            torox.findViewById<android.view.View>(R.id.generate_card).performClick()
            // The test reads AdService's last request: a wall, with the card's name and the
            // signed-in token as user id.
            assertEquals("wall", AdService.lastKind)
            assertEquals("Torox", AdService.lastName)
            assertEquals("demo-token-0001", AdService.lastUserId)
            // A dialog is showing after the tap.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        }
    }

    @Test
    fun watchVideoPlaysARewardedVideo() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            val home = controller.get()
            idle()
            val watch = rows(home.findViewById(R.id.recyclerView4)).single { it.text(R.id.textView5) == "Watch Video" }
            watch.findViewById<android.view.View>(R.id.cvWatchAndEarn).performClick()
            // Watch Video asks for a rewarded ad and passes the token as custom data.
            assertEquals("rewarded", AdService.lastKind)
            assertEquals("demo-token-0001", AdService.lastCustomData)
        }
    }

    @Test
    fun theNthBackPressWithTheAdFlagShowsTheInterstitialAndAnotherPressFinishes() {
        signInThroughSplash()
        // backcount = 3, backpress = "1": the 3rd press shows the ad.
        context.getSharedPreferences("backpress", Context.MODE_PRIVATE).edit().putInt("back", 3).commit()
        Robolectric.buildActivity(How::class.java).setup().use { controller ->
            val how = controller.get()
            how.onBackPressedDispatcher.onBackPressed()
            // The press shows the interstitial instead of finishing, and How stays open while the
            // ad is up.
            assertEquals("interstitial", AdService.lastKind)
            assertFalse(how.isFinishing)
            val ad = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // Dismissing the ad and running the looper lets How finish.
            ad.dismiss()
            idle()
            assertTrue(how.isFinishing)
        }
        Robolectric.buildActivity(How::class.java).setup().use { controller ->
            val shown = AdService.shownCount
            controller.get().onBackPressedDispatcher.onBackPressed()
            assertTrue(controller.get().isFinishing)
            assertEquals(shown, AdService.shownCount)
            // The stored count went from 3 to 5 over the two presses.
            assertEquals(5, context.getSharedPreferences("backpress", Context.MODE_PRIVATE).getInt("back", 0))
        }
    }

    @Test
    fun profileFromHomeShowsTheUserAndItsHistoryEntryOpensTheHistory() {
        // A Firebase user, signed in with a Google credential built from a test ID token, supplies
        // the name and e-mail that the profile shows.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken("Demo User", "demo@skapp.example"), null))
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { controller ->
            controller.get().findViewById<android.view.View>(R.id.home_profile).performClick()
            val profileIntent = shadowOf(controller.get()).nextStartedActivity
            assertEquals(Activity_Profile::class.java.name, profileIntent.component!!.className)
            Robolectric.buildActivity(Activity_Profile::class.java, profileIntent).setup().use { pc ->
                val profile = pc.get()
                assertEquals("Demo User", profile.findViewById<android.widget.TextView>(R.id.textView11).text.toString())
                assertEquals("demo@skapp.example", profile.findViewById<android.widget.TextView>(R.id.email).text.toString())
                // The profile menu has five entries, and index 1 is History, which opens
                // Transaction.
                val menu = rows(profile.findViewById(R.id.recyclerView2))
                assertEquals(listOf("Contact Us", "History", "Privacy Policy", "Terms & Conditions", "Telegram Channel"),
                        menu.map { it.text(R.id.name) })
                menu[1].findViewById<android.view.View>(R.id.li_task_offers_layout).performClick()
                assertEquals(Transaction::class.java.name,
                        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
            }
        }
        // Signs out so that later tests start with no Firebase user.
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun promotionButtonOpensTheLinkRecordsItAndGoesHome() {
        signInThroughSplash()
        // These are all the extras the promotion screen reads; btn "Install" becomes the label
        // "Install and Earn".
        val intent = android.content.Intent(context, Promtion::class.java).putExtra("link", "https://promo.example/app")
                .putExtra("id", "promo-7").putExtra("img", "http://127.0.0.1:8089/img/promo.png").putExtra("name", "Try Promo").putExtra("text", "A promoted app")
                .putExtra("coins", "20").putExtra("review", "false").putExtra("btn", "Install")
        Robolectric.buildActivity(Promtion::class.java, intent).setup().use { controller ->
            val promo = controller.get()
            assertEquals("Install and Earn", promo.findViewById<android.widget.TextView>(R.id.txt_install).text.toString())
            promo.findViewById<android.view.View>(R.id.btn).performClick()
            assertEquals("https://promo.example/app", shadowOf(promo).nextStartedActivity.dataString)
            // The screen is paused while the link is open, and after 2100 ms of looper time the
            // promotion's id is saved in the "YT" preferences.
            controller.pause()
            idle(2100)
            assertEquals("promo-7", context.getSharedPreferences("YT", Context.MODE_PRIVATE).getString("YT", ""))
            // Coming back starts Home and finishes the promotion screen.
            controller.resume()
            assertEquals(Home::class.java.name, shadowOf(promo).nextStartedActivity.component!!.className)
            assertTrue(promo.isFinishing)
        }
    }
}
