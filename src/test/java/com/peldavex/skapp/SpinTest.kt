/*
 * Exercises the Spin screen after a full sign-in through Splash. It covers the spins-left label, a
 * spin whose won coins go with a rewarded ad, the button's countdown stopping once the screen is
 * destroyed, the Back item, and the VPN check that suspends the account. The looper clock is moved
 * on with idle so the wheel and timers run. StubServerRule must be running, since
 * signInThroughSplash loads the user from it.
 */
package com.peldavex.skapp

import android.widget.TextView
import adservice.AdService
import app.ads.AppGlobals
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldavex.skapp.Activity.Spin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

@RunWith(RobolectricTestRunner::class)
class SpinTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    @Test
    fun aSpinStopsOnAWheelValueLowersTheSpinsLeftAndShowsTheWonCoins() {
        signInThroughSplash()
        Robolectric.buildActivity(Spin::class.java).setup().use { controller ->
            val spin = controller.get()
            // The demo user starts with 5 spins left.
            assertEquals("Today Spin Left:- 5", spin.findViewById<TextView>(R.id.txt_score).text.toString())
            // Just over a second of looper time passes, after which the button reads SPIN and
            // takes a click.
            idle(1100)
            assertEquals("SPIN", spin.findViewById<TextView>(R.id.rotate_spin).text.toString())
            spin.findViewById<android.view.View>(R.id.rotate).performClick()
            // Ten seconds of looper time lets the wheel finish and the result dialog appear.
            idle(10_000)
            // The shared identity's count drops from 5 to 4 before the dialog is confirmed; the
            // label is checked only after confirming.
            assertEquals("4", AppGlobals.userIdentity.spinCount)
            val won = ShadowDialog.getLatestDialog() as SweetAlertDialog
            // The amount is read back out of the dialog text: "You've won 50 coins watch video to
            // add" gives "50".
            val coins = Regex("You've won (\\d+) coins watch video to add").find(won.contentText)!!.groupValues[1]
            assertTrue(coins in spin.resources.getStringArray(R.array.dummy2))

            won.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
            idle()
            assertEquals("Today Spin Left:- 4", spin.findViewById<TextView>(R.id.txt_score).text.toString())
            // The won coins go with the rewarded video as its custom data.
            assertEquals("rewarded", AdService.lastKind)
            // AdService keeps the last ad's arguments in static fields, which is how the custom
            // data is read back.
            assertEquals(coins, AdService.lastCustomData)
        }
    }

    @Test
    fun theCountdownStopsWhenTheScreenCloses() {
        signInThroughSplash()
        // Built without use, so the test can destroy it midway and still read a view afterwards.
        val controller = Robolectric.buildActivity(Spin::class.java).setup()
        val button = controller.get().findViewById<TextView>(R.id.rotate_spin)
        idle(1100)
        controller.pause().stop().destroy()
        // A marker is written into the button; any countdown tick still running after destroy
        // would overwrite it within the next two seconds.
        button.text = "closed"
        idle(2000)
        assertEquals("closed", button.text.toString())
    }

    @Test
    fun theBackItemLeavesLikeSystemBack() {
        signInThroughSplash()
        Robolectric.buildActivity(Spin::class.java).setup().use { controller ->
            val spin = controller.get()
            val found = ArrayList<android.view.View>()
            // The Back item is found by its content description; single() fails unless exactly one
            // view matches.
            spin.window.decorView.findViewsWithText(found, "Back", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            found.single().performClick()
            assertTrue(spin.isFinishing)
            assertEquals(2, spin.getSharedPreferences("backpress", Context.MODE_PRIVATE).getInt("back", 0))
        }
    }

    @Test
    fun aVpnSuspendsTheAccountSignsOutAndCloses() {
        signInThroughSplash()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // A Firebase user is signed in with a credential from an idToken JWT, so the later
        // sign-out has a user to clear.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken("Demo User", "demo@skapp.example"), null))
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // The active network gets VPN transport before Spin is built, so its check at start sees
        // it.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        Robolectric.buildActivity(Spin::class.java).setup().use { controller ->
            val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
            assertEquals("Your account suspend!", dialog.titleText)
            // suspend=yes is already stored while the dialog is still unconfirmed.
            assertEquals("yes", context.getSharedPreferences("suspend", Context.MODE_PRIVATE).getString("suspend", ""))
            dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
            assertEquals(null, FirebaseAuth.getInstance().currentUser)
            assertTrue(controller.get().isFinishing)
        }
    }
}
