/*
 * Walks the offerwall's Compose screens the way a user does. A host activity opens the module, and
 * the intent it starts is replayed to build the offerwall activity. The test then reads and taps
 * the Compose semantics tree, found by searching the view hierarchy for its root. Every test first
 * passes the first-run queue of onboarding and consent, then checks one flow: campaign detail and
 * back, the Play button's link and click stamp, the inbox read flag, sorting task offers, the
 * promotion and rank badges, or the second-chance bar. Every lookup first idles the main looper
 * and lays the tree out.
 */
package com.peldavex.skapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.campaign.sync.TellaLioManager
import com.fentavio.tellalio.TellaLio
import com.fentavio.tellalio.ui.AptActivity
import com.peldavex.skapp.Utlis.PlaytimeSessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tellalio.cache.RewardClaimStatusCache

/** The offerwall's screens, opened as the app opens them: TellaLio.open -> AptActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class OfferwallScreensTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This token signs the user in. It also keys the stub server's per-user data and the claim
     * cache used below.
     */
    private val token = "demo-token-0001"

    @Before
    fun signedInUser() {
        signInOfferwallUser(token)
    }

    /** Starts the module, then opens the offerwall from a host activity as the app does. */
    private fun openOfferwall(): ActivityController<AptActivity> {
        // Starting the session store brings the module up. The wait then holds until both
        // campaigns and inbox are published, so the screens open with data.
        PlaytimeSessionStore.start(context)
        val tl = TellaLioManager.getInstance(context)
        waitFor("campaigns and inbox") { tl.stateHolder.rewardFlow.value != null && tl.stateHolder.inboxItemFlow.value != null }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(TellaLio.open(host))
        // Robolectric records an activity launch on the host instead of running it, so the launch
        // is taken from the host's shadow and checked for the offerwall class.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(AptActivity::class.java.name, started.component!!.className)
        // The activity is built from that same intent, so it gets whatever the open call put into
        // it.
        return Robolectric.buildActivity(AptActivity::class.java, started).setup()
    }

    /** The first-run queue: onboarding walked through to its end, then consent accepted. */
    private fun passFirstRun(activity: Activity) {
        // The first screen's Continue button starts the onboarding samples.
        waitForText(activity, "Continue")
        click(activity, "Continue")
        // four sample steps, each a tap on the right half; one more shows the end view
        repeat(5) { tapRightHalf(activity) }
        waitForText(activity, "You are ready")
        click(activity, "Start")
        waitForText(activity, "Before you start")
        // Accepting consent ends the first-run queue, and the tests then expect the main screen.
        click(activity, "Accept")
    }

    @Test
    fun firstOpenShowsOnboardingThenConsentThenTheServersCampaigns() {
        openOfferwall().use { controller ->
            val activity = controller.get()
            waitForText(activity, "Earn rewards by trying apps.")
            passFirstRun(activity)
            waitForText(activity, "Puzzle Quest")
            // Both first-run steps are stored as flags in this preferences file, and the second
            // open below starts on the main screen with them set.
            val prefs = context.getSharedPreferences("apt-permissions", Context.MODE_PRIVATE).all
            assertEquals(true, prefs["apt_onboarding"])
            assertEquals(true, prefs["apt_consent_permission"])
        }
        // the next open starts on the main screen
        openOfferwall().use { controller ->
            waitForText(controller.get(), "Puzzle Quest")
            assertTrue("Before you start" !in texts(controller.get()))
        }
    }

    @Test
    fun campaignOpensItsDetail() {
        openOfferwall().use { controller ->
            val activity = controller.get()
            passFirstRun(activity)
            waitForText(activity, "Puzzle Quest")
            assertTrue("Time rewards" !in texts(activity))
            click(activity, "Puzzle Quest")
            // the detail screen: the campaign's levels, no tab bar
            waitForText(activity, "Time rewards")
            assertTrue("Your apps" !in texts(activity))
            // back returns to the list
            activity.onBackPressedDispatcher.onBackPressed()
            // Both conditions are needed: the detail text must be gone and the tab bar must be
            // back.
            waitFor("list again") { "Time rewards" !in texts(activity) && "Your apps" in texts(activity) }
        }
    }

    @Test
    fun playOnAnOfferOpensItsTrackingLinkAndReportsTheClick() {
        openOfferwall().use { controller ->
            val activity = controller.get()
            passFirstRun(activity)
            waitForText(activity, "Puzzle Quest")
            // click taps the first clickable merged node with this text.
            click(activity, "Play")
            val opened = shadowOf(activity).nextStartedActivity
            // The offer opens its tracking link as a view intent for another app to handle.
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("http://127.0.0.1:8089/img/track-puzzle.png", opened.dataString)
            // the module's click job stamps the click on the stored campaign
            val tl = TellaLioManager.getInstance(context)
            // The stamp lands in the background, so the test polls the stored campaign 101 until
            // it has a click time.
            waitFor("click stamped") { tl.rewardManager.loadCampaigns().singleOrNull { it.id == 101 }?.waitingClickTs != null }
        }
    }

    @Test
    fun inboxShowsTheServersNotificationAndOpeningItMarksItRead() {
        openOfferwall().use { controller ->
            val activity = controller.get()
            passFirstRun(activity)
            click(activity, "Inbox")
            waitForText(activity, "New levels unlocked in Puzzle Quest")
            click(activity, "New levels unlocked in Puzzle Quest")
            val tl = TellaLioManager.getInstance(context)
            // single() also asserts that the inbox still holds exactly one item.
            waitFor("read flag") { tl.stateHolder.inboxItemFlow.value!!.inbox!!.single().hasRead }
            // it opened the notification's campaign
            waitForText(activity, "Time rewards")
        }
    }

    @Test
    fun sortingByLowestPriceReordersTheTaskOffers() {
        // Adds a second task offer worth 10 + 30 = 40 points, so there are two task offers to
        // reorder.
        stub.server.offerwall().addCampaign(
            """{"id": 303, "app_id": "com.example.quiz", "app_name": "Quiz Night", "description": "Answer and earn",
               "publisher": "Example Quiz", "icon_image_url": "{base}/img/quiz.png", "app_category": "Trivia",
               "tracking_url": "{base}/img/track-quiz.png", "type": "TASK",
               "task_config": [{"event_id": "register", "level": 1, "points": 10, "currency": "coins", "desc": "Create an account", "event_count": 1, "type": "COMMON"},
                               {"event_id": "purchase", "level": 2, "points": 30, "currency": "coins", "desc": "Make a purchase", "event_count": 1, "type": "EPIC"}]}"""
        )
        openOfferwall().use { controller ->
            val activity = controller.get()
            passFirstRun(activity)
            // The sort options show only on the Task tab, so the tab is chosen first when Lowest
            // is not already shown.
            if ("Lowest" !in texts(activity)) click(activity, "Task")
            waitFor("both task offers (texts: ${texts(activity)})") { "Deal Hunter" in texts(activity) && "Quiz Night" in texts(activity) }
            // highest first: Deal Hunter (130 points) above Quiz Night (40)
            assertEquals(listOf("Deal Hunter", "Quiz Night"), offerOrder(activity))
            click(activity, "Lowest")
            waitFor("reordered") { offerOrder(activity) == listOf("Quiz Night", "Deal Hunter") }
        }
    }

    /**
     * Keeps just the two offer names, in the order the semantics tree lists them.
     */
    private fun offerOrder(activity: Activity) = texts(activity).filter { it == "Deal Hunter" || it == "Quiz Night" }

    @Test
    fun promotionBadgeOpensItsDialogAndRankBadgeOpensTheRankScreen() {
        openOfferwall().use { controller ->
            val activity = controller.get()
            passFirstRun(activity)
            // the running promotion: its timer heads the offers, its dialog shows once by itself
            waitForText(activity, "Promotion ends in")
            click(activity, "Got it")
            waitFor("dialog closed") { "Boost week" !in texts(activity) }
            // the badge (the offer cards show the factor too)
            val badge = nodes(activity, true).first { it.texts() == listOf("X1.5") && it.config.contains(SemanticsActions.OnClick) }
            // Calls the node's click action directly, the same way click does.
            badge.config[SemanticsActions.OnClick].action!!.invoke()
            waitForText(activity, "Boost week")
            click(activity, "Got it")
            waitFor("dialog closed") { "Boost week" !in texts(activity) }
            // the rank badge sits under the promotion's: a new user is Bronze
            val rank = nodes(activity, true).first {
                it.config.contains(SemanticsActions.OnClick) && it.texts().isEmpty() &&
                    it.boundsInRoot.left == badge.boundsInRoot.left && it.boundsInRoot.top >= badge.boundsInRoot.bottom
            }
            rank.config[SemanticsActions.OnClick].action!!.invoke()
            waitForText(activity, "You are Bronze")
            assertTrue("Your rewards are multiplied by 1.1" in texts(activity))
            // while a refresh has no user yet the screen waits for it instead of closing
            val users = TellaLioManager.getInstance(context).stateHolder.userInfoFlow
            val user = users.value
            // Clearing the user flow and then restoring it acts like a refresh, and the rank
            // screen must still be showing afterwards.
            users.value = null
            idle()
            users.value = user
            waitForText(activity, "You are Bronze")
            click(activity, "Continue")
            waitForText(activity, "Puzzle Quest")
        }
    }

    @Test
    fun secondChanceBarInYourAppsOpensTheOfferWhoseUnlockRecordsTheClaim() {
        // Deal Hunter is in Your apps once the advertiser reports the user's first event
        stub.server.offerwall().recordEvent(token, 202, "register", 1)
        openOfferwall().use { controller ->
            val activity = controller.get()
            passFirstRun(activity)
            // Dismisses the promotion dialog, which shows by itself on this visit, before the tabs
            // are used.
            click(activity, "Got it")
            click(activity, "Your apps")
            waitForText(activity, "Second chance")
            // the bar's first card spreads the bar, then opens its offer
            click(activity, "Deal Hunter")
            click(activity, "Deal Hunter")
            click(activity, "Unlock")
            // Unlocking records level 1 of campaign 202 as claimed in the cache kept for this
            // token.
            waitFor("claim recorded") { RewardClaimStatusCache(context, token).getClaimedIds(202) == listOf(1) }
        }
    }

    // ---- the Compose tree, read through the view hierarchy
    private fun findRoot(v: View): ViewRootForTest? {
        // Depth-first search for the first view that is a Compose root. It returns null when the
        // activity shows no Compose content.
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(activity: Activity, merged: Boolean): List<SemanticsNode> {
        idle()
        // With no Compose root there are no nodes, so any wait on a text keeps polling.
        val root = findRoot(activity.window.decorView) ?: return emptyList()
        // Compose lays out what changed when it draws, and Robolectric doesn't draw: lay it out
        // as compose ui-test does (AndroidComposeView.measureAndLayout)
        root.javaClass.getMethod("measureAndLayout", Boolean::class.javaPrimitiveType).invoke(root, true)
        // Merged nodes fold child texts into their clickable parents, which is what clicks need.
        // Unmerged nodes keep each text on its own node, which is what reading texts needs.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged)
    }

    /**
     * A node without text gives an empty list rather than null.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun texts(activity: Activity) = nodes(activity, false).flatMap { it.texts() }

    private fun waitForText(activity: Activity, text: String) =
        waitFor("'$text' shown (texts: ${texts(activity)})") { text in texts(activity) }

    private fun click(activity: Activity, text: String) {
        waitForText(activity, text)
        // In the merged tree the text sits on the node that takes the click, so that node is
        // looked up there.
        val node = nodes(activity, true).first { text in it.texts() && it.config.contains(SemanticsActions.OnClick) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // idle lets the click's effects run before the next lookup.
        idle()
    }

    private fun tapRightHalf(activity: Activity) {
        val view = findRoot(activity.window.decorView) as View
        // A point three quarters of the way across lands on the right half, which moves the
        // onboarding on by one step.
        val x = view.width * 0.75f
        // near the top, in the steps' margin: no sample card or button takes the tap there
        val y = view.height * 0.03f
        // Down and up share one down time and are 10 ms apart, which makes a tap. The 500 ms idle
        // afterwards lets the step change.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
        idle(500)
    }
}
