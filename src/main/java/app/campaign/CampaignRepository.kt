/*
 * Holds the campaign stores and helpers, each built lazily by a factory from this repository's
 * context and config. buildRewardItems runs three callback-based RewardTracker steps one after
 * another through suspendCoroutine: time rewards worked out from usage stats, then campaign
 * tracking, then daily rewards merged by CampaignProgressMerger. Each step takes the list the
 * previous one produced, so the order is fixed. CampaignRewardFilter then sets each campaign's
 * next reward. loadCampaigns decodes the cached campaigns file and yields an empty list when it is
 * missing or unreadable.
 */
package app.campaign

import android.app.usage.UsageStatsManager
import android.content.Context
import app.model.RewardMultiplier
import com.fentavio.tellalio.data.entity.CampaignType
import com.fentavio.tellalio.data.entity.RewardEntry
import com.fentavio.tellalio.data.entity.TimeRewardItem
import kotlin.coroutines.suspendCoroutine
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.AppCampaign
import app.logging.Logger
import app.config.AppConfig
import app.campaign.sync.RewardTracker

class CampaignRepository(
    val context: Context,
    val config: AppConfig,
    private val rewardTracker: RewardTracker
) {
    /**
     * Each value is created on first access; claimMapper and sessionState come from singleton
     * factories that need no repository.
     */
    val campaignStore = lazy(CampaignDataFactory(this))
    val usageStore = lazy(CampaignStoreFactory(this))
    val statsStore = lazy(StatsStoreFactory(this))
    val eventStore = lazy(TrackingStoreFactory(this))
    val merger = lazy(MergerFactory(this))
    val flagStore = lazy(FlagStoreFactory(this))
    val rewardFilter = lazy(RewardFilterFactory(this))
    val claimMapper = lazy(StateFactory)
    private val sessionState = lazy(HolderFactory)

    fun getFlagStore(): FlagStore = flagStore.value

    /**
     * Reports the campaigns' progress to the server in turn (time rewards, task events, daily
     * quests) and returns the campaigns as the server approved them, each with its next reward.
     */
    suspend fun buildRewardItems(multiplier: RewardMultiplier, campaigns: List<AppCampaign>): List<AppCampaign> {
        val user = multiplier.user
        // Working this out also marks reached time levels completed and hands the usage records to
        // the usage store.
        val timeRewards = ArrayList<Any>(collectTimeRewards(campaigns))
        // The continuation is handed to the callback object, and the coroutine stays suspended
        // until that object resumes it.
        val tracked = suspendCoroutine { rewardTracker.trackRewards(user, timeRewards, TrackedCampaignFilter(this, campaigns, it)) }
        val merged = suspendCoroutine { rewardTracker.trackCampaigns(user, ArrayList(tracked), TrackedCampaignsLoader(multiplier, this, tracked, it)) }
        // merged is passed both as state and as campaigns, so merged results replace campaigns by
        // id while their order stays the same.
        val daily = suspendCoroutine { rewardTracker.trackDailyRewards(user, ArrayList(merged), MergeContinuation(this, merged, merged, it)) }
        return rewardFilter.value.assignNextReward(daily)
    }

    /**
     * Time levels reached since the click: the foreground time of each clicked play campaign's app
     * (seconds) completes its levels in order; the newly completed ones make the time reward.
     */
    private fun collectTimeRewards(campaigns: List<AppCampaign>): List<TimeRewardItem> {
        val usageStore = this.usageStore.value
        // Earlier usage records keyed by campaign id; a null load counts as none.
        val stored = usageStore.store.value.loadUsageInfo().orEmpty().associateBy { it.id }
        val usageStats = context.getSystemService(UsageStatsManager::class.java)
        val now = System.currentTimeMillis()
        // Only play campaigns with a click time and a usage entry for their app get a record;
        // without a UsageStatsManager none do.
        val records = campaigns.filter { it.type == CampaignType.Play }.mapNotNull { campaign ->
            val start = campaign.waitingClickTs ?: return@mapNotNull null
            // Foreground milliseconds since the click, kept as whole seconds below, so 125,400 ms
            // becomes 125.
            val foreground = usageStats?.queryAndAggregateUsageStats(start, now)?.get(campaign.appId)
                ?.totalTimeInForeground ?: return@mapNotNull null
            // The earlier record is stored without its own previous, so records never nest deeper
            // than one level.
            val previous = stored[campaign.id.toString()]?.copy(previous = null)
            RewardEntry(campaign.id.toString(), campaign.appId, start, foreground / 1000, previous, now)
        }
        usageStore.trackedCampaigns = ArrayList(records)
        return records.map { record ->
            val campaign = campaigns.first { it.id.toString() == record.id }
            var elapsed = 0L
            // Durations add up: with 60, 120 and 300 and 200 seconds of use, the totals 60 and 180
            // fit and 480 does not, so the first two levels are reached.
            val reached = campaign.timeConfigs.filter { step ->
                elapsed += step.duration()
                elapsed <= record.usageTime
            }
            // Levels already completed are left out, and marking the new ones completed keeps them
            // out of later runs.
            val newLevels = reached.filter { !it.completed }
            newLevels.forEach {
                it.completed = true
                it.startedAt = now
            }
            TimeRewardItem(campaign.id, campaign.appId, record.installTime, record.usageTime,
                record.usageTime - (record.previous?.usageTime ?: 0L)).also {
                it.completedLevels = newLevels
                it.totalRewards = newLevels.sumOf { step -> step.calculatedPoints() }
                campaign.timeConfigGroup = it
            }
        }
    }

    fun loadCampaigns(): List<AppCampaign> {
        val store = campaignStore.value
        // A missing file and a decode failure both end in an empty list.
        val content = store.readCampaignsFile(store.fileName)
        val data = if (content != null) {
            try {
                store.json.decodeFromString(AppCampaignsData.serializer(), content)
            } catch (e: Exception) {
                Logger.logError("AppCampaignsData-Deserialization exception: " + e.localizedMessage)
                null
            }
        } else {
            null
        }
        // sortedWith is stable, so campaigns keep their file order within the completed and
        // uncompleted groups.
        return data?.campaigns?.sortedWith(CompletedFirstComparator())
            ?: emptyList()
    }


    /** The most recently taken up campaigns first; campaigns never taken up keep their order after them. */
    fun reorderForDisplay(campaigns: List<AppCampaign>): List<AppCampaign> =
        campaigns.sortedByDescending { it.waitingClickTs ?: Long.MIN_VALUE }

    // Orders completed campaigns before the others.
    class CompletedFirstComparator : Comparator<AppCampaign> {
        /**
         * false sorts before true, so negating completed puts completed campaigns first.
         */
        override fun compare(c1: AppCampaign, c2: AppCampaign): Int = (!c1.completed) compareTo (!c2.completed)
    }

}
