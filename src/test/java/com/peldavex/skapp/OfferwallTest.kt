/*
 * Exercises the offerwall module's background work without its screens. Starting the session store
 * configures the module. It then syncs with the stub server and publishes campaigns, user, style,
 * inbox and localization through its state holder. Tests then enqueue tasks on the module's queue
 * and poll the stub server or the stored campaigns for the outcome. The outcomes cover campaign
 * changes handed to the host's store, inbox read flags, block broadcasts between host apps, and
 * rewards for play time or advertiser events. Every test first signs in with the same token, which
 * keys the server's coins, events and pending points.
 */
package com.peldavex.skapp

import android.app.Application
import android.app.NotificationManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.campaign.sync.CampaignRewardHandler
import app.campaign.sync.FetchCampaignsTask
import app.campaign.sync.InboxReadTask
import app.campaign.sync.TellaLioManager
import app.storage.SessionStore
import app.storage.TaskGroup
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.TellaLio
import com.fentavio.tellalio.service.TellaLioInstallReceiver
import com.peldavex.skapp.Utlis.PlaytimeSessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager

/** The offerwall module as the app joins it: PlaytimeSessionStore.start -> TellaLio.init, then its jobs. */
@RunWith(RobolectricTestRunner::class)
class OfferwallTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrainRule()

    @get:Rule(order = 1)
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val token = "demo-token-0001"

    @Before
    fun signedInUser() {
        signInOfferwallUser(token)
    }

    private fun startedModule(): TellaLioManager {
        PlaytimeSessionStore.start(context)
        val tl = TellaLioManager.getInstance(context)
        // Tests read both flows right away, so the wait holds until campaigns and user are both
        // set.
        waitFor("campaigns and user") { tl.stateHolder.rewardFlow.value != null && tl.stateHolder.userInfoFlow.value != null }
        return tl
    }

    @Test
    fun syncPublishesTheServersCampaignsAndUser() {
        val tl = startedModule()
        assertTrue(tl.isConfigured())
        // The seeded campaigns come in the server's order, 101 before 202.
        assertEquals(listOf(101, 202), tl.stateHolder.rewardFlow.value!!.map { it.id })
        assertEquals("Puzzle Quest", tl.stateHolder.rewardFlow.value!![0].appName)
        assertEquals("pt-1", tl.stateHolder.userInfoFlow.value!!.id)
        // the server's theme over the default style, and its texts
        assertEquals(0xFFFF6F00.toInt(), tl.stateHolder.styleFlow.value!!.highlightColorOnBorder)
        waitFor("localization") { tl.stateHolder.localizationFlow.value?.resource?.isNotEmpty() == true }
        // A non-null intent shows that the module can now build the offerwall's launch intent.
        assertTrue(TellaLio.createAptIntent(context) != null)
        // the sync is reported with the active campaigns, and the localization follows the offered ones
        waitFor("sync event") { stub.server.offerwall().analytics().any { it["event_name"].asString == "CampaignSyncCompleted" } }
        val payload = stub.server.offerwall().analytics().first { it["event_name"].asString == "CampaignSyncCompleted" }["payload"].asJsonObject
        assertEquals("", payload["last_contest_id"].asString)
        assertTrue(payload["eng_active"].asBoolean)
        val localization = context.getSharedPreferences("apt-localization", Context.MODE_PRIVATE)
        // The offered ids are stored as one comma-joined string, in the order they were received.
        waitFor("offered campaigns kept") { localization.getString("apt_localization_campaigns", null) == "101,202" }
    }

    @Test
    fun aCampaignFlaggedNewIsOfferedFirst() {
        stub.server.offerwall().addCampaign(
            """{"id": 55, "app_id": "com.example.quiz", "app_name": "Quiz Night", "type": "TASK", "is_new": true,
               "task_config": [{"event_id": "register", "level": 1, "points": 10, "currency": "coins", "event_count": 1, "type": "COMMON"}]}"""
        )
        // is_new puts campaign 55 ahead of the seeded 101 and 202.
        assertEquals(listOf(55, 101, 202), startedModule().stateHolder.rewardFlow.value!!.map { it.id })
    }

    @Test
    fun stateHeldCampaignsWhoseEarningPausedHandTheHostTheCampaignsThatChanged() {
        val tl = startedModule()
        // Waiting for the first sync's event keeps that sync from calling the replacement store
        // set below.
        waitFor("first sync done") { stub.server.offerwall().analytics().any { it["event_name"].asString == "CampaignSyncCompleted" } }
        val handed = mutableListOf<List<Int>>()
        // A store that only records the ids in each campaign list it is given.
        tl.storage = object : SessionStore {
            override fun updateCampaigns(campaigns: List<AppCampaign>) { handed += campaigns.map { it.id } }
            override fun updateRewards(rewards: List<TaskGroup>) {}
        }
        // the server's reward total moved while earning is paused, 202 reached its daily limit and
        // 101, paused too, has no time left
        val held = tl.stateHolder.campaignData!!
        held.campaigns!!.first { it.id == 202 }.hasDailyLimitReached = true
        held.campaigns!!.first { it.id == 101 }.apply { isEngActive = false; timeLimitRemaining = 0.0 }
        // The held campaigns were changed in place, and the copy then carries the new total with
        // earning paused.
        tl.stateHolder.campaignData = held.copy(currentRewards = 40, isEngActive = false)
        tl.taskQueue.enqueue(FetchCampaignsTask(tl))
        // The next fetch must hand the store both altered campaigns, 101 and 202, in its first
        // call.
        waitFor("diff handed on") { handed.isNotEmpty() }
        assertEquals(listOf(101, 202), handed.first())
    }

    @Test
    fun notificationShowsInTheInboxAndMarkingItReadFlipsIt() {
        val tl = startedModule()
        waitFor("inbox") { tl.stateHolder.inboxItemFlow.value != null }
        val item = tl.stateHolder.inboxItemFlow.value!!.inbox!!.single()
        // 7001 is both the inbox item's id and the id of the system notification checked below.
        assertEquals(7001, item.id)
        assertFalse(item.hasRead)

        tl.taskQueue.enqueue(InboxReadTask(tl, 7001))
        waitFor("read flag") { tl.stateHolder.inboxItemFlow.value!!.inbox!!.single().hasRead }
        // the unread entry was also shown as a system notification, which opens the offerwall
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(7001)
        assertNotNull(posted)
        // The content intent is what the notification opens when tapped.
        assertNotNull(posted.contentIntent)
    }

    @Test
    fun campaignClickBlocksTheAppInTheOtherHostAppsAndTheReceiverFlagsIt() {
        val tl = startedModule()
        val campaign = tl.stateHolder.rewardFlow.value!!.first { it.id == 101 }
        // The reward handler is the click path: the test expects it to send the block broadcast
        // and stamp the click time.
        tl.taskQueue.enqueue(CampaignRewardHandler(tl, campaign))
        val app = context as Application
        waitFor("block broadcast") { shadowOf(app).broadcastIntents.any { it.action == "com.fentavio.tellalio.ACTION_BLOCK_APP" } }
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "com.fentavio.tellalio.ACTION_BLOCK_APP" }
        // sent to the other host app only, naming the clicked campaign's app
        assertEquals(listOf("com.example.partner.rewards"), sent.map { it.component!!.packageName })
        assertEquals(arrayListOf("com.example.games.puzzle"), sent[0].getStringArrayListExtra("package_names"))
        // the click is stamped on the stored campaign
        assertNotNull(tl.rewardManager.loadCampaigns().single { it.id == 101 }.waitingClickTs)

        // the receiving side: another host app asks this one to stop tracking an app
        val request = Intent("com.fentavio.tellalio.ACTION_BLOCK_APP")
            .putStringArrayListExtra("package_names", arrayListOf("com.example.shop.deals"))
        // The receiver is called directly with the request, as if the broadcast had arrived.
        TellaLioInstallReceiver().onReceive(context, request)
        // false in the flag store marks the named app as not tracked.
        waitFor("blocked flag") { tl.rewardManager.getFlagStore().getFlags()["com.example.shop.deals"] == false }
    }

    @Test
    fun reportedPlayTimeYieldsTheApprovedRewardAndCreditsTheUser() {
        val tl = startedModule()
        val campaign = tl.stateHolder.rewardFlow.value!!.first { it.id == 101 }
        tl.taskQueue.enqueue(CampaignRewardHandler(tl, campaign))
        // Waiting until the campaign is stored makes sure waitingClickTs is read after the click
        // has been saved.
        waitFor("click stamped") { tl.rewardManager.loadCampaigns().any { it.id == 101 } }
        val clickedAt = tl.rewardManager.loadCampaigns().single { it.id == 101 }.waitingClickTs!!

        // 5 minutes of play since the click: levels 1 (60 s) and 2 (+240 s) = 10 + 20 points
        val usage = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
            .setPackageName("com.example.games.puzzle")
            .setFirstTimeStamp(clickedAt + 1)
            .setLastTimeStamp(clickedAt + 2)
            .setTotalTimeInForeground(300_000)
            .build()
        shadowOf(context.getSystemService(UsageStatsManager::class.java))
            .addUsageStats(UsageStatsManager.INTERVAL_BEST, usage)
        val before = stub.server.offerwall().appCoins(token)

        tl.taskQueue.enqueue(FetchCampaignsTask(tl))
        // Comparing with the starting balance isolates the 10 + 20 = 30 coins earned here. After
        // crediting, no points are left pending.
        waitFor("coins credited") { stub.server.offerwall().appCoins(token) == before + 30 }
        assertEquals(0, stub.server.offerwall().pendingPoints(token))
        val item = tl.stateHolder.rewardFlow.value!!.first { it.id == 101 }
        assertEquals(listOf(10, 20), item.rewardItem!!.completedRewards.map { it.earnedPoints })
        // taken up under the running promotion, the campaign stays stored for the next play
        assertNotNull(tl.rewardManager.loadCampaigns().single { it.id == 101 }.promotion)
    }

    @Test
    fun advertiserEventYieldsTheTaskRewardAndCreditsTheUser() {
        // The event is recorded before the module starts, so the first sync already finds it.
        stub.server.offerwall().recordEvent(token, 202, "register", 1)
        val before = stub.server.offerwall().appCoins(token)

        val tl = startedModule()
        // 30 points at the Bronze rank's 1.1 times the running promotion's 1.5, rounded up
        waitFor("coins credited") { stub.server.offerwall().appCoins(token) == before + 50 }
        val item = tl.stateHolder.rewardFlow.value!!.first { it.id == 202 }
        // 30 × 1.1 × 1.5 = 49.5, which rounds up to the 50 points earned.
        assertEquals(listOf(50), item.rewardItem!!.completedRewards.map { it.earnedPoints })
        // the attributed task app is tracked from now on
        assertEquals(true, tl.rewardManager.getFlagStore().getFlags()["com.example.shop.deals"])
    }
}
