/*
 * Drives Google sign-in on the Login screen under Robolectric. With the terms ticked, a click
 * shows a privacy dialog whose button stores privacy=done and starts Play services'
 * SignInHubActivity with request code 100. The test then hands Login a built result Intent; Login
 * registers the account with the StubServer and opens Splash with the name, email and token saved
 * in userdata. Rule order matters: the drain is outermost, so its looper run happens after
 * StubServerRule has stopped the server. Every test starts with one device admin and ends signed
 * out of Firebase.
 */
package com.peldavex.skapp

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.peldavex.skapp.Activity.Login
import com.peldavex.skapp.Activity.Splash
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Google sign-in on the Login screen, registered with the stand-in server (email_v1). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * This is the same single-admin state signInThroughSplash sets up;
     * twoDeviceAdminsStartOneSignIn adds a second admin on top of it.
     */
    @Before
    fun oneDeviceAdmin() {
        val dpm = context.getSystemService(DevicePolicyManager::class.java)
        shadowOf(dpm).setActiveAdmin(ComponentName("com.example.admin", "com.example.admin.Receiver"))
    }

    /**
     * FirebaseAuth's current user lives for the whole process, so it is cleared after each test as
     * well as by StubServerRule before each one.
     */
    @After
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun tickedTermsAndAGoogleAccountRegisterWithTheServer() {
        Robolectric.buildActivity(Login::class.java).setup().use { controller ->
            val login = controller.get()
            login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
            login.findViewById<android.view.View>(R.id.google_signin).performClick()

            // No privacy value is stored yet, so the click first shows this dialog; the sign-in
            // start is only checked after its button is pressed.
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialog_btn).performClick()
            assertEquals("done", context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getString("privacy", ""))
            // Each read takes the request off the shadow's queue; signIn keeps its intent so
            // receiveResult can answer it.
            val signIn = shadowOf(login).nextStartedActivityForResult
            assertEquals(100, signIn.requestCode)
            assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                    shadowOf(login).nextStartedActivity.component!!.className)

            // Delivers RESULT_OK for that request, with the account and status built by
            // signInResult.
            shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, signInResult("Asha Rao", "asha.rao@example.com"))
            // Registration goes to the StubServer and its reply arrives on another thread, so the
            // looper is pumped until Login starts the next screen.
            waitFor("Login to open Splash") { shadowOf(login).peekNextStartedActivity() != null }

            assertEquals(Splash::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
            val user = context.getSharedPreferences("userdata", Context.MODE_PRIVATE)
            assertEquals("asha.rao@example.com", user.getString("email", ""))
            assertEquals("Asha Rao", user.getString("name", ""))
            // The token comes from the server's reply, so only its presence is checked.
            assertTrue(user.getString("token", "")!!.isNotEmpty())
            assertTrue(login.isFinishing)
        }
    }

    @Test
    fun twoDeviceAdminsStartOneSignIn() {
        val dpm = context.getSystemService(DevicePolicyManager::class.java)
        shadowOf(dpm).setActiveAdmin(ComponentName("com.example.other", "com.example.other.Receiver"))
        // With privacy already done, no dialog stands between the click and the sign-in start.
        context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).edit().putString("privacy", "done").commit()
        Robolectric.buildActivity(Login::class.java).setup().use { controller ->
            val login = controller.get()
            login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
            login.findViewById<android.view.View>(R.id.google_signin).performClick()
            assertEquals(100, shadowOf(login).nextStartedActivityForResult.requestCode)
            // Each read removes one entry, so null here means the click queued exactly one
            // sign-in.
            assertNull(shadowOf(login).nextStartedActivityForResult)
        }
    }

    @Test
    fun untickedTermsStopWithTheirMessage() {
        Robolectric.buildActivity(Login::class.java).setup().use { controller ->
            val login = controller.get()
            login.findViewById<android.view.View>(R.id.google_signin).performClick()

            // Only a toast appears: no privacy dialog and no activity start.
            assertEquals("Please accept Term of Service and Privacy Policy to continue!", ShadowToast.getTextOfLatestToast())
            assertNull(ShadowDialog.getLatestDialog())
            assertNull(shadowOf(login).nextStartedActivity)
        }
    }

    /** The result Intent as Play services returns it: the account (with its ID token) and a success status. */
    private fun signInResult(name: String, email: String): Intent {
        // The expiry is one hour ahead in epoch seconds, as a string: a clock at 1,000,000,000,000
        // ms gives "1000003600". The ID token is a JWT built by idToken for the same name and
        // email.
        val account = GoogleSignInAccount.zab(JSONObject()
                .put("id", "1093" + email.hashCode())
                .put("tokenId", idToken(name, email))
                .put("email", email)
                .put("displayName", name)
                .put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
                .put("obfuscatedIdentifier", "obf-" + email.hashCode())
                .put("grantedScopes", JSONArray().put("email").put("profile").put("openid"))
                .toString())
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }
}
