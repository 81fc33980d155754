/*
 * Merges daily reward quests into campaigns. Each campaign that has quests in the server response,
 * or else in rewardOverrides, gets a rebuilt dailyConfigGroup. The quests completed now but not
 * seen before become its pendingQuests, and their ids are added to a comma-joined per-campaign
 * entry in RewardInfoCache. Its dailyConfigs then have that day's earlier quests swapped for the
 * new ones, while campaigns without quests lose their dailyConfigs. The campaign objects are
 * changed in place and returned in input order.
 */
package app.campaign

import android.content.Context
import tellalio.cache.RewardInfoCache
import com.fentavio.tellalio.data.entity.AppDailyRewardResponse
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.CampaignDailyReward
import com.fentavio.tellalio.data.entity.DailyRewardConfig
import app.logging.Logger
import app.config.AppConfig

class CampaignProgressMerger(private val context: Context, private val config: AppConfig) {

    /**
     * Opened only when some campaign has quests, so a response with no matching campaign never
     * creates the cache.
     */
    private val store = lazy { RewardInfoCache(context, config.token()) }
    /**
     * Fallback quests keyed by campaign id, used only when the response or its campaigns list is
     * null.
     */
    var rewardOverrides: LinkedHashMap<Int, List<DailyRewardConfig>>? = null

    fun mergeRewards(campaigns: List<AppCampaign>, response: AppDailyRewardResponse?): List<AppCampaign> {
        // With neither a response list nor overrides, the campaigns come back untouched; if
        // campaignIds repeat, the last entry wins.
        val overrides = response?.campaigns?.associate { it.campaignId to it.dailyQuests }
            ?: rewardOverrides ?: return campaigns

        return campaigns.map { campaign ->
            val dailyRewards = overrides[campaign.id]
            if (dailyRewards != null) {
                val rewardInfo = store.value
                // The stored value holds the already seen ids joined by commas; a non-string value
                // or a read failure counts as none seen.
                val completed = try {
                    (rewardInfo.getPreferences().all[campaign.id.toString()] as? String)?.split(",")?.toSet()
                } catch (ex: Exception){
                    Logger.logError(ex.message.toString())
                    null
                }     ?: emptySet()


                campaign.dailyConfigGroup = CampaignDailyReward(
                    campaignId = campaign.id,
                    dailyQuests = dailyRewards.map {
                        DailyRewardConfig(
                            it.id,
                            it.level,
                            it.day,
                            it.points,
                            it.time,
                            it.currency,
                            it.description,
                            it.completed
                        )
                    }
                )
                // For example, stored "a,b" with a and c completed gives only c as new.
                val newCompletions = dailyRewards.filter { it.completed && it.id !in completed }
                campaign.dailyConfigGroup?.pendingQuests = newCompletions
                val updatedProgress = completed + newCompletions.map { it.id }
                // Writes back the union of seen and new ids, dropping empty ids before joining.
                rewardInfo.putValue(campaign.id.toString(), updatedProgress.toList().filter { it.isNotEmpty() }.joinToString(","), true)


                // Grouping by day lets the new group's first day replace that day's old quests
                // instead of duplicating them.
                val questsGroupedByDay = campaign.dailyConfigs?.groupBy { it.day }
                val dailyRewardQuests = campaign.dailyConfigGroup?.dailyQuests
                campaign.dailyConfigs = campaign.dailyConfigGroup?.dailyQuests?.let {
                    val existingQuests = questsGroupedByDay?.get(it.firstOrNull()?.day)?.map { it.id }
                    // Keeps old configs whose ids are not in that day's group and appends the new
                    // quests; a null dailyConfigs stays null.
                    campaign.dailyConfigs?.filter { existingQuests == null || it.id !in existingQuests }?.plus(dailyRewardQuests!!)
                }
            } else {
                // A campaign with no quests in the map has its dailyConfigs cleared.
                campaign.dailyConfigs = null
            }
            campaign
        }
    }
}
