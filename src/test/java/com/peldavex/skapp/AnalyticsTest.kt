/*
 * Drives the app's analytics under Robolectric by creating and destroying plain activities. It
 * then reads back what the stub server received, what the events database holds and what the
 * module logged. Each test keeps only server traffic stamped after its own start, because app
 * instances from earlier tests in the same JVM may still be sending. The looper's virtual clock is
 * moved in 5-second steps, so timer flushes and retry delays pass without real waiting. The last
 * test checks that the payload decrypts with an MD5 key of the app id.
 */
package com.peldavex.skapp

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alvarel.caterpillar.analytics.PayloadEncryptor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.security.MessageDigest
import java.time.Duration
import java.util.HexFormat
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The analytics module as APP starts it: lifecycle events, batched, saved and uploaded. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * Order 0 makes the drain rule the outer one, so it wraps the stub server's start and stop.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val telemetry get() = stub.server.telemetry
    /**
     * Wall-clock start of this test; ours() keeps a batch only if every event in it was stamped at
     * or after this time.
     */
    private val started = System.currentTimeMillis()

    /** Visits of a screen, 6 lifecycle events each. */
    private fun visit(times: Int) {
        // setup() runs each activity up to resumed, and use{} closes it down to destroyed, so
        // visit(4) gives 4 × 6 = 24 events.
        repeat(times) { Robolectric.buildActivity(Activity::class.java).setup().use { } }
    }

    /** Like waitFor, but moves the main looper's clock on, past the retry delays. */
    private fun waitLong(what: String, done: () -> Boolean) {
        // The 60-second limit is in real time, while the looper's virtual time moves 5 s on every
        // loop.
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            // The short real sleep gives work off the main thread time to progress between looper
            // steps.
            Thread.sleep(50)
        }
    }

    /** Batch requests of this test only (earlier tests' app instances may still be retrying). */
    private fun ours(batches: List<JsonObject>) = batches.filter { b ->
        b.getAsJsonArray("events").all { it.asJsonObject["client_timestamp"].asLong >= started }
    }

    private fun events(batch: JsonObject) = batch.getAsJsonArray("events").map { it.asJsonObject }

    /**
     * Matches the exact line the module logs on the Analytics tag when an upload finishes, keyed
     * by the batch's job_id.
     */
    private fun logged(result: String, jobId: String) =
        ShadowLog.getLogsForTag("Analytics").any { it.msg == "upload: $result(requestId=$jobId)" }

    @Test
    fun lifecycleEventsAreBatchedSavedAndUploaded() {
        // 24 events: at least one batch fills up even if the 3 s timer flushes once in between
        visit(4)
        waitLong("a full batch at the server") { ours(telemetry.batches()).any { events(it).size == 10 } }

        // The first full batch is the one checked below; its job_id is the key for the log check
        // at the end.
        val full = ours(telemetry.batches()).first { events(it).size == 10 }
        val events = events(full)
        val lifecycle = setOf("activity_created", "activity_started", "activity_resumed",
            "activity_paused", "activity_stopped", "activity_destroyed")
        events.forEach {
            assertTrue(it["event"].asString in lifecycle)
            assertEquals("android.app.Activity", it.getAsJsonObject("params")["screen_class"].asString)
        }
        // All ten events share one sid, so one session covers the whole test.
        assertEquals(1, events.map { it["sid"].asString }.toSet().size)

        // Later flushes must bring the total to exactly 24; a lost or duplicated event would keep
        // this wait from ever ending.
        waitLong("the rest of the events") { ours(telemetry.batches()).sumOf { events(it).size } == 24 }
        val all = ours(telemetry.batches()).flatMap { b -> events(b).map { it["event"].asString } }
        // With 4 visits, each lifecycle event appears exactly 4 times across all batches.
        lifecycle.forEach { name -> assertEquals(name, 4, all.count { it == name }) }

        // Opens the module's database read-only and reads every row of its events table as an
        // (appKey, json) pair.
        val saved = SQLiteDatabase.openDatabase(context.getDatabasePath("batched_events.db").path, null,
            SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT appKey, json FROM events", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList()
            }
        }
        // There is one saved row per batch the server got from this test, and each row is keyed by
        // the app's package name.
        assertEquals(ours(telemetry.batches()).size, saved.size)
        saved.forEach { assertEquals(context.packageName, it.first) }
        val uids = { list: List<JsonObject> -> list.map { it["uid"].asString }.toSet() }
        // The full batch is matched to its row by its set of event uids, since the row's json is
        // the array of those events.
        assertTrue(saved.any { row ->
            uids(JsonParser.parseString(row.second).asJsonArray.map { it.asJsonObject }) == uids(events)
        })
        // The success log may come after the server already has the batch, so it is awaited rather
        // than asserted at once.
        waitLong("the upload's result") { logged("ApiSuccess", full["job_id"].asString) }
    }

    @Test
    fun aFailedUploadIsRetriedUntilItIsDelivered() {
        telemetry.failFirstTries(2)
        visit(2)
        waitLong("a batch after two failed tries") { ours(telemetry.batches()).isNotEmpty() }
        val jobId = ours(telemetry.batches())[0]["job_id"].asString
        val tries = telemetry.batchRequests().filter { it["job_id"].asString == jobId }
        // Every try of one batch keeps its job_id, so the three requests read: not delivered, not
        // delivered, delivered, in that order.
        assertEquals(listOf(false, false, true), tries.map { it["delivered"].asBoolean })
        waitLong("the upload's result") { logged("ApiSuccess", jobId) }
    }

    @Test
    fun aLastingFailureEndsAsApiFailure() {
        // Every try fails; after 4 tries (a first try and 3 retries) the module gives up and logs
        // ApiFailure.
        telemetry.failFirstTries(Int.MAX_VALUE)
        visit(2)
        waitLong("a first try") { ours(telemetry.batchRequests()).isNotEmpty() }
        val jobId = ours(telemetry.batchRequests())[0]["job_id"].asString
        waitLong("ApiFailure") { logged("ApiFailure", jobId) }
        assertEquals(4, telemetry.batchRequests().count { it["job_id"].asString == jobId })
        // No batch of this test counts as delivered, so batches() holds only delivered uploads.
        assertTrue(ours(telemetry.batches()).isEmpty())
    }

    @Test
    fun anErrorStatusFromTheServerEndsAsApiFailure() {
        // Here every try is failed with a status 500 reply.
        telemetry.failFirstTries(Int.MAX_VALUE, 500)
        visit(2)
        waitLong("a first try") { ours(telemetry.batchRequests()).isNotEmpty() }
        val jobId = ours(telemetry.batchRequests())[0]["job_id"].asString
        // Waits for either outcome, so a success ends the wait at once and then fails the
        // assertion below instead of timing out.
        waitLong("the upload's result") { logged("ApiFailure", jobId) || logged("ApiSuccess", jobId) }
        assertTrue(logged("ApiFailure", jobId))
    }

    @Test
    fun thePayloadDecryptsWithTheKeyFromTheAppId() {
        val payload = """[{"event":"activity_created"}]"""
        // encrypt returns the nonce and the ciphertext, both as hex strings.
        val (nonce, cipherText) = PayloadEncryptor.encrypt("com.peldavex.skapp", payload)
        // The key is the 16-byte MD5 digest of the app id, which means AES-128. GCM with a 128-bit
        // tag expects the tag at the end of the ciphertext, as Java's Cipher does.
        val key = MessageDigest.getInstance("MD5").digest("com.peldavex.skapp".toByteArray())
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, HexFormat.of().parseHex(nonce)))
        assertEquals(payload, String(cipher.doFinal(HexFormat.of().parseHex(cipherText))))
    }
}
