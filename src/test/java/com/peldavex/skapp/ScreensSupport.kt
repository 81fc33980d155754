/*
 * Helpers the screen tests share: they put the device into the signed-in state and run Splash
 * until it routes, move the main looper on, and lay out a RecyclerView so every row is bound. They
 * also post requests to the StubServer in the app's own encrypted form and reset the offerwall
 * module's static state. signInThroughSplash and serverCall need StubServerRule running, since
 * both reach the api_url setting.
 */
package com.peldavex.skapp

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.peldavex.skapp.Activity.Splash
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Signs [token] in the way the app does at launch: onboarded, the stored token, one device admin (not a work
 * profile), then Splash loads the user's record and the settings from the stand-in server. Returns
 * the intent Splash routes to.
 */
fun signInThroughSplash(token: String = "demo-token-0001"): Intent {
    // Robolectric installs no manifest content providers here; Picasso takes its context from its provider.
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    val context: Context = ApplicationProvider.getApplicationContext()
    context.getSharedPreferences("isFirstTimeLaunch", Context.MODE_PRIVATE).edit().putString("value", "true").commit()
    // With a token stored, Splash loads that user; SplashTest shows that without one it opens
    // Login.
    context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("token", token).commit()
    val dpm = context.getSystemService(DevicePolicyManager::class.java)
    shadowOf(dpm).setActiveAdmin(ComponentName("com.example.admin", "com.example.admin.Receiver"))
    Robolectric.buildActivity(Splash::class.java).setup().use { controller ->
        val shadow = shadowOf(controller.get())
        // Replies come back on Volley's threads, so the looper is pumped until a start is queued;
        // peek leaves that start for the next line to take.
        waitFor("Splash to route") { shadow.peekNextStartedActivity() != null }
        return shadow.nextStartedActivity
    }
}

/** Runs the main looper's due work (layout passes, posted callbacks). */
fun idle(millis: Long = 50) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** The bound rows of [list] (all rows: the screens' lists are short). */
fun rows(list: RecyclerView): List<View> {
    idle()
    // The width is fixed and the height left UNSPECIFIED, so the list grows to hold every row and
    // binds them all. With a bounded height, rows past the bottom would have no view holder and
    // the !! below would throw.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    list.layout(0, 0, 1080, list.measuredHeight)
    // An adapter that is null gives an empty list.
    return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
}

fun View.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

/** Sends one request to the stand-in server the way the app does; returns the first reply element. */
fun serverCall(request: org.json.JSONObject): org.json.JSONObject {
    val context: Context = ApplicationProvider.getApplicationContext()
    val conn = java.net.URL(context.getString(R.string.api_url)).openConnection() as java.net.HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.outputStream.use {
        // The body is one form field, data, holding the request JSON encrypted by API.encrypt and
        // then URL-encoded.
        it.write(("data=" + java.net.URLEncoder.encode(com.peldavex.skapp.Utlis.API.encrypt(request.toString()), "UTF-8")).toByteArray())
    }
    val reply = conn.inputStream.bufferedReader().readText()
    // Results come wrapped in an array under ANDROID_REWARDS_APP; a reply without that key throws
    // JSONException.
    return org.json.JSONObject(reply).getJSONArray("ANDROID_REWARDS_APP").getJSONObject(0)
}

/** Registers a new user on the stand-in server the way Login does (email_v1); returns its token. */
fun registerUser(name: String, email: String, referrer: String = "1"): String =
    serverCall(org.json.JSONObject().put("method_name", "email_v1").put("name", name).put("email", email)
            .put("token", "uid-$email").put("referrer", referrer).put("version", 2)).getString("token")

/** The offerwall module is a process-wide singleton: each test starts with it not started and not open. */
fun resetOfferwallModule() {
    // Private static fields are set through reflection: the TellaLioManager instance goes back to
    // null and PlaytimeSessionStore.started to false.
    app.campaign.sync.TellaLioManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    com.peldavex.skapp.Utlis.PlaytimeSessionStore::class.java.getDeclaredField("started").apply { isAccessible = true }.set(null, false)
    com.fentavio.tellalio.TellaLio.blockedState.value = false
}

/** A fresh offerwall module and the demo user signed in with the given token, as the offerwall tests start. */
fun signInOfferwallUser(token: String) {
    resetOfferwallModule()
    // Sets the identity directly instead of signing in through Splash; every value other than the
    // token is fixed demo data.
    app.ads.AppGlobals.userIdentity = app.ads.UserIdentity("Demo", "demo@example.com", "9000000001", "", "500", token,
        "0", "SKDEMO01", "0", "0", "")
}

/** A Google ID token (a JWT; the signature is not checked here) naming the account. */
fun idToken(name: String, email: String): String {
    val b64 = java.util.Base64.getUrlEncoder().withoutPadding()
    val header = b64.encodeToString("""{"alg":"RS256","typ":"JWT"}""".toByteArray())
    // The subject comes from the email's hashCode, so one email always gives the same sub.
    val payload = b64.encodeToString(org.json.JSONObject().put("sub", "1093" + email.hashCode()).put("email", email)
            .put("name", name).toString().toByteArray())
    // The third segment is the same fixed string for every token; only the header and payload
    // vary.
    return "$header.$payload.c2lnbmF0dXJl"
}
