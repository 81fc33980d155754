/*
 * Runs the redeem flow against the stub server. Home's reward tab lists categories; a category
 * opens Reward_list with the method name in "title", an option row opens Redeem, and Redeem
 * confirms through the "BottomSheetTaskOffers" sheet before posting the request. The options
 * helper builds Reward_list for a method and hands its activity and rows to a block, closing the
 * activity once the block returns. A test therefore captures the next started intent inside the
 * block and replays it afterwards. Other tests cover refusals by balance or by stock, binding a
 * number before a redeem, failed loads, and the sheet surviving recreation.
 */
package com.peldavex.skapp

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ads.AppGlobals
import app.fragments.RewardFragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldavex.skapp.Activity.Home
import com.peldavex.skapp.Activity.Redeem
import com.peldavex.skapp.Activity.Reward_list
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RedeemTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    /**
     * Order 1 places the stub server inside the looper-draining rule of order 0.
     */
    @get:Rule(order = 1)
    val stub = StubServerRule()

    /** The options of one payment method, as Reward_list lists them. */
    private fun options(method: String, block: (Reward_list, List<View>) -> Unit) {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), Reward_list::class.java).putExtra("title", method)
        Robolectric.buildActivity(Reward_list::class.java, intent).setup().use { controller ->
            val list = controller.get().findViewById<RecyclerView>(R.id.recycler_view_group)
            // The count is polled until rows arrive, with a missing adapter counted as 0.
            waitFor("options") { (list.adapter?.itemCount ?: 0) > 0 }
            block(controller.get(), rows(list))
        }
    }

    @Test
    fun aRedeemTheBalanceCoversSendsTheRequestAndShowsTheNewBalance() {
        val intent = signInThroughSplash()
        Robolectric.buildActivity(Home::class.java, intent).setup().use { home ->
            idle()
            // Page 3 of the home pager brings up RewardFragment, which single() then requires to
            // exist exactly once.
            home.get().findViewById<ViewPager>(R.id.home_pager).currentItem = 3
            val fragment = home.get().supportFragmentManager.fragments.filterIsInstance<RewardFragment>().single()
            val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_group)
            waitFor("redeem categories") { (grid.adapter?.itemCount ?: 0) > 0 }
            // Categories in redeem.json order: UPI Cash, Paytm, Redeem Code, Amazon.
            rows(grid)[3].findViewById<View>(R.id.li_paytm_layout).performClick()
            val listIntent = shadowOf(home.get()).nextStartedActivity
            assertEquals("Amazon", listIntent.getStringExtra("title"))

            options("Amazon") { list, rows ->
                assertEquals("250", rows[0].text(R.id.tvItemRedeemOptionRequiredCoins))
                rows[0].findViewById<View>(R.id.li_paytm_layout).performClick()
                val redeemIntent = shadowOf(list).nextStartedActivity
                Robolectric.buildActivity(Redeem::class.java, redeemIntent).setup().use { rc ->
                    val redeem = rc.get()
                    // The default seed user shows 500 coins, so the 250-coin redeem should leave
                    // 250.
                    assertEquals("500", redeem.findViewById<TextView>(R.id.textView5).text.toString())
                    redeem.findViewById<EditText>(R.id.editTextTextPersonName).setText("demo@mail.example")
                    redeem.findViewById<View>(R.id.constraintLayout3).performClick()
                    idle()
                    val sheet = redeem.supportFragmentManager.findFragmentByTag("BottomSheetTaskOffers") as DialogFragment
                    sheet.requireView().findViewById<View>(R.id.signin_btn).performClick()
                    // The redeem reply sets the shared user's points; 500 − 250 = 250 marks it as
                    // applied.
                    waitFor("redeem reply") { AppGlobals.userIdentity.points == "250" }
                    val done = ShadowDialog.getLatestDialog() as SweetAlertDialog
                    assertEquals("Success", done.titleText)
                    done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
                    // Confirming the success dialog closes Redeem.
                    assertTrue(redeem.isFinishing)
                }
            }
            // After a pause and resume, Home's header must show the reduced balance.
            home.pause().resume()
            assertEquals("250", home.get().findViewById<TextView>(R.id.home_coins).text.toString())
        }
    }

    @Test
    fun anOptionTheBalanceDoesNotCoverShowsTheInsufficientCoinsToast() {
        // Signs in as the second seed user, whose balance falls short of the 250-coin first
        // option.
        signInThroughSplash("demo-token-0002")
        options("Amazon") { list, rows ->
            rows[0].findViewById<View>(R.id.li_paytm_layout).performClick()
            // The shortfall is 150, so that user holds 250 − 150 = 100 coins.
            assertEquals("Insufficient coins please collect 150 more coins to redeem.", ShadowToast.getTextOfLatestToast())
            // A refused option starts no Redeem screen.
            assertNull(shadowOf(list).nextStartedActivity)
        }
    }

    @Test
    fun bindingANumberPostsItAndTheNextRedeemUsesIt() {
        signInThroughSplash()
        var redeemIntent: Intent? = null
        options("Paytm") { list, rows ->
            rows[0].findViewById<View>(R.id.li_paytm_layout).performClick()
            // The intent is kept outside the block because the helper closes Reward_list when the
            // block returns.
            redeemIntent = shadowOf(list).nextStartedActivity
        }
        // With "1" as the number extra, Redeem opens the bind dialog on start instead of going
        // straight to the form.
        assertEquals("1", redeemIntent!!.getStringExtra("pnumber"))
        Robolectric.buildActivity(Redeem::class.java, redeemIntent).setup().use { rc ->
            val bind = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertTrue(bind.isShowing)
            bind.findViewById<EditText>(R.id.editTextTextPersonName).setText("9876543210")
            bind.findViewById<View>(R.id.dialog_btn).performClick()
            // A successful bind finishes Redeem and asks for a fresh redeem by toast.
            waitFor("bind reply") { rc.get().isFinishing }
            assertEquals("Added successfully please redeem again", ShadowToast.getTextOfLatestToast())
        }
        options("Paytm") { list, rows ->
            rows[0].findViewById<View>(R.id.li_paytm_layout).performClick()
            // The second listing must hand the bound number to Redeem.
            assertEquals("9876543210", shadowOf(list).nextStartedActivity.getStringExtra("pnumber"))
        }
    }

    @Test
    fun optionsThatFailToLoadAreTriedAFewTimesThenShowNoData() {
        signInThroughSplash()
        // Stopping the stub before the activity starts makes every options request fail.
        stub.server.stop()
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), Reward_list::class.java).putExtra("title", "Amazon")
        Robolectric.buildActivity(Reward_list::class.java, intent).setup().use { controller ->
            val noData = controller.get().findViewById<View>(R.id.nodata)
            // The half-second step leaves room for the retries before the no-data view shows.
            waitFor("the no-data view", stepMillis = 500) { noData.visibility == View.VISIBLE }
        }
    }

    @Test
    fun theConfirmSheetOutlivesARotation() {
        signInThroughSplash()
        var redeemIntent: Intent? = null
        options("Amazon") { list, rows ->
            rows[0].findViewById<View>(R.id.li_paytm_layout).performClick()
            redeemIntent = shadowOf(list).nextStartedActivity
        }
        Robolectric.buildActivity(Redeem::class.java, redeemIntent).setup().use { rc ->
            rc.get().findViewById<EditText>(R.id.editTextTextPersonName).setText("demo@mail.example")
            rc.get().findViewById<View>(R.id.constraintLayout3).performClick()
            idle()
            // Recreating the activity must keep the sheet under its tag, together with its text.
            rc.recreate()
            idle()
            val sheet = rc.get().supportFragmentManager.findFragmentByTag("BottomSheetTaskOffers") as DialogFragment
            // The sheet shows the typed address after a leading space.
            assertEquals(" demo@mail.example", sheet.requireView().text(R.id.textView76))
        }
    }

    @Test
    fun anOptionOutOfStockIsRefusedBeforeTheBalanceCheck() {
        signInThroughSplash()
        options("Redeem Code") { list, rows ->
            // gp100: stock 0 (and 1000 coins, more than the balance).
            rows[1].findViewById<View>(R.id.li_paytm_layout).performClick()
            assertEquals("Out of stock please come back next day", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(list).nextStartedActivity)
        }
    }
}
