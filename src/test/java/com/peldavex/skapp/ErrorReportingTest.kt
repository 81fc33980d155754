/*
 * Tests the error reporter that APP sets up. An uncaught exception must reach the stub server
 * once, as a fatal event with its cause chain and in-app frames. An info message must carry its
 * scope extras, its tag and the signed-in user, and an empty DSN must send nothing. Events are
 * read from the server's telemetry and picked out by their formatted message.
 */
package com.peldavex.skapp

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.errorreporting.DeviceSource
import app.errorreporting.ErrorLevel
import app.errorreporting.ErrorLogger
import app.errorreporting.Extras
import com.google.gson.JsonObject
import com.peldavex.skapp.Utlis.APP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException

/** The error reporter as APP creates it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ErrorReportingTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The reporter built as APP builds it. */
    private fun appLogger(dsn: String = context.getString(R.string.error_report_dsn)) =
        ErrorLogger(DeviceSource(), dsn, context.getString(R.string.error_report_environment))

    private fun eventsWith(message: String): List<JsonObject> = stub.server.telemetry.errorEvents()
        .filter { it.getAsJsonObject("logentry")?.get("formatted")?.asString == message }

    @Before
    fun onlyThisAppsHandler() {
        // Each earlier test's application in this JVM chained its own handler: start from one.
        Thread.setDefaultUncaughtExceptionHandler(null)
        (context as APP).onCreate()
    }

    @Test
    fun anUncaughtExceptionReachesTheServerWithItsChain() {
        // The thread's uncaught exception, with an IOException as its cause, goes to the default
        // handler that APP installed.
        val thread = Thread { throw IllegalStateException("checkin crashed", IOException("socket closed")) }
        thread.start()
        thread.join()
        waitFor("the crash event") { eventsWith("checkin crashed").isNotEmpty() }
        // The short pause lets any duplicate send arrive before the count is checked.
        Thread.sleep(200)
        val events = eventsWith("checkin crashed")
        assertEquals(1, events.size)
        val event = events[0]
        // Uncaught exceptions are reported at level fatal.
        assertEquals("fatal", event["level"].asString)

        val chain = event.getAsJsonObject("exception").getAsJsonArray("values").map { it.asJsonObject }
        // The chain runs outer exception first, then its cause; module holds the package and value
        // holds the message.
        assertEquals(listOf("IllegalStateException", "IOException"), chain.map { it["type"].asString })
        assertEquals(listOf("java.lang", "java.io"), chain.map { it["module"].asString })
        assertEquals("socket closed", chain[1]["value"].asString)
        val frames = chain[0].getAsJsonObject("stacktrace").getAsJsonArray("frames").map { it.asJsonObject }
        // Frames of this test class, including the thread's lambda, count as app code; Thread's
        // own frame does not.
        val own = frames.filter { it["module"].asString.startsWith("com.peldavex.skapp.ErrorReportingTest") }
        assertTrue(own.isNotEmpty())
        own.forEach { assertTrue(it["in_app"].asBoolean) }
        assertFalse(frames.first { it["module"].asString == "java.lang.Thread" }["in_app"].asBoolean)

        assertEquals("Android", event.getAsJsonObject("contexts").getAsJsonObject("os")["name"].asString)
        assertEquals("acme.java.android", event.getAsJsonObject("sdk")["name"].asString)
    }

    @Test
    fun infoWithExtrasSendsTheMessageWithItsTagsAndUser() {
        // The offerwall user is signed in first, so the event's user id is that token.
        signInOfferwallUser("demo-token-0001")
        // Scope extras become tags, and the first argument of info is sent as the "tag" tag.
        appLogger().withScope(Extras().put("screen", "Home")).info("Checkin", "daily check-in opened")
        waitFor("the info event") { eventsWith("daily check-in opened").isNotEmpty() }
        val event = eventsWith("daily check-in opened")[0]
        val tags = event.getAsJsonObject("tags")
        assertEquals("Home", tags["screen"].asString)
        assertEquals("Checkin", tags["tag"].asString)
        assertEquals("demo-token-0001", event.getAsJsonObject("user")["id"].asString)
        assertEquals("Demo", event.getAsJsonObject("user")["username"].asString)
    }

    @Test
    fun anEmptyDsnSendsNothing() {
        // With an empty DSN, capture neither sends an event nor writes to the reporter's log tag.
        appLogger(dsn = "").capture("Checkin", "not reported", RuntimeException("x"), ErrorLevel.ERROR)
        assertTrue(ShadowLog.getLogsForTag("AcmeSentry").isEmpty())
        // A later event is awaited so that, had the first one been sent, it would have had time to
        // reach the server.
        appLogger().info("Checkin", "reported")
        waitFor("the next event") { eventsWith("reported").isNotEmpty() }
        assertTrue(eventsWith("not reported").isEmpty())
    }
}
