/*
 * Exercises the phone and OTP step of PhoneLogin against the stub server. A Google sign-in in
 * setup leaves a user with no phone, so Splash routes to PhoneLogin. phoneScreen and otpScreen
 * build on each other: the first reaches the number screen, and the second types the number,
 * confirms it in the "BottomSheetConfirm" sheet and waits until the stub has recorded a code,
 * which tests read back through lastOtp. The OTP widgets live in a hosted fragment, so tests reach
 * them through otpView rather than through the activity.
 */
package com.peldavex.skapp

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.chaos.view.PinView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.peldavex.skapp.Activity.PhoneLogin
import com.peldavex.skapp.Activity.Splash
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The phone number and OTP step (send_otp_v1, the SMS Retriever broadcast, verify_otp). */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    /**
     * Order 0 makes the looper-draining rule wrap the stub-server rule of order 1.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val mobile = "9876543210"

    /** Signed in with Google as the seed user without a phone (demo-token-0002): Splash sends it here. */
    @Before
    fun signedInWithoutAPhone() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken("Ravi Kumar", "ravi@example.com"), null))
    }

    @After
    fun signOut() {
        // The FirebaseAuth instance is shared, so signing out here keeps one test's session out of
        // the next.
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun theSmsFillsThePinAndVerifyStoresTheToken() {
        otpScreen().use { controller ->
            val phone = controller.get()
            val code = stub.server.lastOtp(mobile)!!
            // the retriever's broadcast; Robolectric delivers it to a receiver registered with a
            // sender permission only when the broadcast names the same permission
            context.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                    .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                    .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> $code is your verification code\nFA+9qCX9VSu"),
                    SmsRetriever.SEND_PERMISSION)
            // Runs the receiver's delivery, and the PIN fill it causes, before the assertion.
            ShadowLooper.idleMainLooper()
            assertEquals(code, phone.otpView<PinView>(R.id.pinView).text.toString())

            // Emptying "userdata" first means the token checked below can only have been written
            // by the verify reply.
            context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().clear().commit()
            phone.otpView<View>(R.id.signin_btn).performClick()
            // The verify reply comes back later, so the test waits for the Splash start instead of
            // asserting at once.
            waitFor("PhoneLogin to open Splash") { shadowOf(phone).peekNextStartedActivity() != null }

            assertEquals(Splash::class.java.name, shadowOf(phone).nextStartedActivity.component!!.className)
            assertEquals("demo-token-0002", context.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("token", ""))
        }
    }

    @Test
    fun aWrongCodeShowsTheIncorrectOtpText() {
        otpScreen().use { controller ->
            val phone = controller.get()
            // Each digit d becomes (d + 1) % 10, so a code "4809" turns into "5910"; every digit
            // differs, so the guess never matches.
            val wrong = stub.server.lastOtp(mobile)!!.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
            phone.otpView<PinView>(R.id.pinView).setText(wrong)
            val verify = phone.otpView<View>(R.id.signin_btn)
            verify.performClick()
            val incorrect = phone.otpView<TextView>(R.id.incorrect_otp_tv)
            waitFor("the verify reply") { incorrect.visibility == View.VISIBLE }

            assertEquals("Incorrect OTP", incorrect.text.toString())
            // After a rejected code the button is enabled again, so the user can retry.
            assertTrue(verify.isEnabled)
            assertNull(shadowOf(phone).nextStartedActivity)
        }
    }

    @Test
    fun backOnThePhoneScreenAsksFirstAndNoStays() {
        phoneScreen().use { controller ->
            controller.get().onBackPressed()
            // The first back press only asks, so the activity must still be running.
            assertFalse(controller.get().isFinishing)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            assertFalse(controller.get().isFinishing)
        }
    }

    @Test
    fun theConfirmSheetIsRestoredWithItsNumberAfterARecreation() {
        phoneScreen().use { controller ->
            controller.get().findViewById<EditText>(R.id.mobile_number_edittext).setText(mobile)
            controller.get().findViewById<View>(R.id.signin_btn).performClick()
            ShadowLooper.idleMainLooper()
            // recreate destroys and rebuilds the activity; the sheet is looked up again by its tag
            // in the new fragment manager, and its text must still end with the typed number.
            controller.recreate()
            val sheet = controller.get().supportFragmentManager.findFragmentByTag("BottomSheetConfirm") as DialogFragment
            assertTrue(sheet.requireDialog().findViewById<TextView>(R.id.textView76).text.endsWith(mobile))
        }
    }

    /** Splash opens PhoneLogin, on its phone number screen. */
    private fun phoneScreen(): ActivityController<PhoneLogin> {
        val next = signInThroughSplash("demo-token-0002")
        assertEquals(PhoneLogin::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(PhoneLogin::class.java, next).setup()
    }

    /** The number is typed and confirmed on the phone screen, and the OTP screen sends a code. */
    private fun otpScreen(): ActivityController<PhoneLogin> {
        val controller = phoneScreen()
        val phone = controller.get()
        // The name field comes prefilled with the display name carried by the Google sign-in from
        // setup.
        assertEquals("Ravi Kumar", phone.findViewById<EditText>(R.id.nameET).text.toString())
        val send = phone.findViewById<View>(R.id.signin_btn)
        // The send button starts disabled and is clicked only after a number is typed.
        assertFalse(send.isEnabled)
        phone.findViewById<EditText>(R.id.mobile_number_edittext).setText(mobile)
        send.performClick()
        ShadowLooper.idleMainLooper()

        val sheet = phone.supportFragmentManager.findFragmentByTag("BottomSheetConfirm") as DialogFragment
        // This is the sheet's own button, found in its dialog, not the activity's button with the
        // same id.
        sheet.requireDialog().findViewById<View>(R.id.signin_btn).performClick()
        ShadowLooper.idleMainLooper()
        // Returns only once the stub holds a code for the number, so callers can read it with
        // lastOtp straight away.
        waitFor("the code to be sent") { stub.server.lastOtp(mobile) != null }
        return controller
    }

    /**
     * Finds a view inside the fragment hosted in fragment_container_view; the !! and requireView
     * fail the test if that fragment or its view is absent.
     */
    private fun <T : View> PhoneLogin.otpView(id: Int): T =
            supportFragmentManager.findFragmentById(R.id.fragment_container_view)!!.requireView().findViewById(id)
}
