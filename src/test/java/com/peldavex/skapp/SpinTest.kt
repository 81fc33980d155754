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
            assertEquals("Today Spin Left:- 5", spin.findViewById<TextView>(R.id.txt_score).text.toString())
            idle(1100)
            assertEquals("SPIN", spin.findViewById<TextView>(R.id.rotate_spin).text.toString())
            spin.findViewById<android.view.View>(R.id.rotate).performClick()
            idle(10_000)
            assertEquals("4", AppGlobals.userIdentity.spinCount)
            val won = ShadowDialog.getLatestDialog() as SweetAlertDialog
            val coins = Regex("You've won (\\d+) coins watch video to add").find(won.contentText)!!.groupValues[1]
            assertTrue(coins in spin.resources.getStringArray(R.array.dummy2))

            won.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
            idle()
            assertEquals("Today Spin Left:- 4", spin.findViewById<TextView>(R.id.txt_score).text.toString())
            // The won coins go with the rewarded video as its custom data.
            assertEquals("rewarded", AdService.lastKind)
            assertEquals(coins, AdService.lastCustomData)
        }
    }
}
