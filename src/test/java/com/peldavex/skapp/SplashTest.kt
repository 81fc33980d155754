/*
 * Covers where Splash routes. With only onboarding done it opens Login. With a stored token, one
 * device admin and a VPN network it stops on a warning dialog. With a stored token and no VPN it
 * loads the user and settings from the StubServer into AppGlobals and opens Home. Preferences and
 * the admin are written before buildActivity, because the first two cases are checked right after
 * setup.
 */
package com.peldavex.skapp

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.ads.AppGlobals
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldavex.skapp.Activity.Home
import com.peldavex.skapp.Activity.Login
import com.peldavex.skapp.Activity.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class SplashTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The onboarding slides were seen (WelcomeActivity's last slide writes this). */
    private fun onboarded() {
        context.getSharedPreferences("isFirstTimeLaunch", Context.MODE_PRIVATE).edit().putString("value", "true").commit()
    }

    /** A signed-in device: onboarded, the stored token, and one device admin (not a work profile). */
    private fun signedIn(token: String) {
        onboarded()
        // storedTokenLoadsSettingsFromTheServerAndOpensHome expects this token's user to have 500
        // points.
        context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("token", token).commit()
        val dpm = context.getSystemService(DevicePolicyManager::class.java)
        shadowOf(dpm).setActiveAdmin(ComponentName("com.example.admin", "com.example.admin.Receiver"))
    }

    @Test
    fun nothingStoredOpensLogin() {
        onboarded()
        Robolectric.buildActivity(Splash::class.java).setup().use { controller ->
            val next = shadowOf(controller.get()).nextStartedActivity
            assertEquals(Login::class.java.name, next.component!!.className)
        }
    }

    @Test
    fun vpnShowsTheDeviceGateDialog() {
        signedIn("demo-token-0001")
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        Robolectric.buildActivity(Splash::class.java).setup().use { controller ->
            val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
            assertTrue(dialog.isShowing)
            assertEquals("Account at the risk!", dialog.titleText)
            // Nothing is started while the dialog is up.
            assertNull(shadowOf(controller.get()).nextStartedActivity)
        }
    }

    @Test
    fun storedTokenLoadsSettingsFromTheServerAndOpensHome() {
        signedIn("demo-token-0001")
        Robolectric.buildActivity(Splash::class.java).setup().use { controller ->
            val shadow = shadowOf(controller.get())
            // Server replies arrive on Volley's threads, so the looper is pumped until Splash
            // starts the next screen.
            waitFor("Splash to route") { shadow.peekNextStartedActivity() != null }
            assertEquals(Home::class.java.name, shadow.nextStartedActivity.component!!.className)
            // Points come from the user's record and otpLength from the settings, both as strings;
            // both have loaded by the time Home is started.
            assertEquals("500", AppGlobals.userIdentity.points)
            assertEquals("4", AppGlobals.settings.otpLength)
        }
    }
}
