package app.campaign

import tellalio.cache.InstalledAppsStatusCache
import tellalio.cache.PreferenceCache
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.TimeRewardItem
import kotlin.coroutines.Continuation

class TrackedCampaignFilter(
    private val serviceHolder: CampaignRepository,
    private val trackedCampaigns: List<AppCampaign>,
    private val continuation: Continuation<List<AppCampaign>>
) : (List<TimeRewardItem>?) -> Unit {

    override fun invoke(p1: List<TimeRewardItem>?) {
        // Null selects the stored-usage path; otherwise the blocked TimeRewardItems.
        val iterable = p1
        if (iterable == null) {
            val f = serviceHolder
            var g: List<AppCampaign> = trackedCampaigns
            val h1 = continuation
            // Saves the stored campaigns and resets the progress of their completed levels
            val value = f.cacheKey.value
            val e = value.trackedCampaigns
            // No stored campaigns means the continuation receives an empty list.
            if (e == null) {
                g = emptyList()
            } else {
                value.store.value.saveUsageInfo(e)
                for (campaign in g) {
                    val q1 = campaign.timeConfigGroup
                    val set: Set<Int> = if (q1 != null) {
                        val g1 = q1.completedLevels
                        if (g1 != null) {
                            g1.map { it.id }.toSet()
                        } else {
                            emptySet()
                        }
                    } else {
                        emptySet()
                    }
                    // Only steps whose id matches a completed level are reset.
                    val list = campaign.timeConfigs.filter { set.contains(it.id) }
                    for (step in list) {
                        step.completed = false
                        step.startedAt = null
                    }
                    val q2 = campaign.timeConfigGroup
                    if (q2 != null) {
                        q2.completedLevels = emptyList()
                        var i1 = 0
                        for (step in campaign.timeConfigs) {
                            i1 += step.duration()
                        }
                        // Total becomes the sum of all step durations, such as 5 + 10 = 15.
                        q2.totalRewards = i1
                    }
                }
                // Cleared after saving, so the next null call yields an empty list.
                value.trackedCampaigns = null
            }
            h1.resumeWith(Result.success(g))
        } else {
            val list = iterable.map { it.packageName }
            // The set removes duplicate package names, so each is written and checked once.
            val set = list.toSet()
            val b1 = serviceHolder.getFlagStore()
            for (s1 in set.toList()) {
                // Each returned package is marked false in the installed-apps status cache.
                val value: PreferenceCache = b1.prefs.value as InstalledAppsStatusCache
                value.putValue(s1, false, true)
            }
            // Keeps only the campaigns whose package is not in the result
            val g: List<AppCampaign> = trackedCampaigns.filter { !set.contains(it.appId) }
            continuation.resumeWith(Result.success(g))
        }
    }
}
