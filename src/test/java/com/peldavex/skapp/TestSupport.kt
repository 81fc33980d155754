/*
 * Shared JUnit rules and a polling helper. StubServerRule starts the StubServer on the api_url
 * port before each test and stops it after. MainLooperDrainRule runs leftover main-looper work.
 * waitFor pumps the looper while Volley replies arrive from other threads. At order 0 and 1 the
 * drain wraps the server rule, so it runs after the server has stopped.
 */
package com.peldavex.skapp

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * Runs what is left on the main looper when a test ends, so that no dispatch of a process-wide
 * handler is dropped between tests. Make it the outermost rule: @get:Rule(order = 0).
 */
class MainLooperDrainRule : ExternalResource() {
    override fun after() {
        // Work posted further than 100 ms ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** The stand-in server of stubs/server, on the port of the app's api_url setting. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        // a fresh device: nobody signed in to the Firebase stand-in, whose user outlives a test
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        val url = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.api_url)
        // another run on this machine may hold the port for a while: wait for it
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                // A busy port shows up as IllegalStateException; any other exception goes straight
                // out.
                server = StubServer.start(URI(url).port, File("stubs/server/data"))
                return
            } catch (e: IllegalStateException) {
                // Retries every 200 ms for up to two minutes, then rethrows the last failure.
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    override fun after() {
        server.stop()
    }
}

/**
 * Runs the main looper until [done] holds: replies come back from Volley's threads. Each turn moves
 * the looper's clock [stepMillis] on (more, to get past a screen's pause before it tries again).
 */
fun waitFor(what: String, seconds: Long = 10, stepMillis: Long = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        // idleFor only moves the looper's own clock, so this real sleep gives Volley's threads
        // time to post their replies.
        Thread.sleep(20)
    }
}
