/*
 * Acts as a callback that resumes a suspended campaign lookup exactly once per invoke. A null
 * argument takes the stored-usage path: it saves the pending usage records, resets completed time
 * levels, recomputes group totals and then clears the records. A non-null list writes a false flag
 * per distinct package and removes the matching campaigns.
 */
package app.campaign

import tellalio.cache.PreferenceCache
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.TimeRewardItem
import kotlin.coroutines.Continuation

class TrackedCampaignFilter(
    private val repository: CampaignRepository,
    private val trackedCampaigns: List<AppCampaign>,
    private val continuation: Continuation<List<AppCampaign>>
) : (List<TimeRewardItem>?) -> Unit {

    override fun invoke(blockedRewards: List<TimeRewardItem>?) {
        // Null selects the stored-usage path; otherwise the blocked TimeRewardItems.
        if (blockedRewards == null) {
            var campaigns: List<AppCampaign> = trackedCampaigns
            // Saves the stored campaigns and resets the progress of their completed levels
            val usageStore = repository.usageStore.value
            val records = usageStore.trackedCampaigns
            // With no pending records there is nothing to save, so the result is an empty list
            // instead of the tracked campaigns.
            if (records == null) {
                campaigns = emptyList()
            } else {
                usageStore.store.value.saveUsageInfo(records)
                for (campaign in campaigns) {
                    val timeGroup = campaign.timeConfigGroup
                    val set: Set<Int> = if (timeGroup != null) {
                        val completedLevels = timeGroup.completedLevels
                        if (completedLevels != null) {
                            completedLevels.map { it.id }.toSet()
                        } else {
                            emptySet()
                        }
                    } else {
                        emptySet()
                    }
                    // Only configs whose id appears among completed levels are reset; for example,
                    // completed levels {2} reset config 2 but leave configs 1 and 3 alone.
                    val list = campaign.timeConfigs.filter { set.contains(it.id) }
                    for (step in list) {
                        step.completed = false
                        step.startedAt = null
                    }
                    val group = campaign.timeConfigGroup
                    if (group != null) {
                        group.completedLevels = emptyList()
                        // The total sums duration() over every config, not only the reset ones.
                        var totalDuration = 0
                        for (step in campaign.timeConfigs) {
                            totalDuration += step.duration()
                        }
                        group.totalRewards = totalDuration
                    }
                }
                // Clearing the records after the loop means a later null call resumes with an
                // empty list.
                usageStore.trackedCampaigns = null
            }
            continuation.resumeWith(Result.success(campaigns))
        } else {
            val list = blockedRewards.map { it.packageName }
            // Deduplicating the packages means each flag is written only once.
            val set = list.toSet()
            val flagStore = repository.getFlagStore()
            for (packageName in set.toList()) {
                val value: PreferenceCache = flagStore.prefs.value
                value.putValue(packageName, false, true)
            }
            // Keeps only the campaigns whose package is not in the result
            val campaigns: List<AppCampaign> = trackedCampaigns.filter { !set.contains(it.appId) }
            continuation.resumeWith(Result.success(campaigns))
        }
    }
}
