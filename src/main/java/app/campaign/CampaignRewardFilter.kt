package app.campaign

import android.content.Context
import tellalio.cache.RewardClaimStatusCache
import com.fentavio.tellalio.data.entity.Campaign
import r6.AppConfig

internal class CampaignRewardFilter(private val context: Context, private val config: AppConfig) {
    private val repository = lazy { RewardClaimStatusCache(context, config.settings()) }

    fun assignNextReward(campaigns: List<Campaign>): ArrayList<Campaign> {
        val result = ArrayList<Campaign>(campaigns.size)
        campaigns.forEach { campaign ->
            val finished: Set<Int> = repository.value.getClaimedIds(campaign.id)?.toSet() ?: emptySet()
            // Picks the first requirement whose rewardId is positive and not yet claimed. The
            // result is null when none qualify.
            campaign.nextRewardId = campaign.requirements
                .firstNotNullOfOrNull { r -> r.rewardId?.takeIf { it > 0 }?.takeIf { it !in finished } }
            result.add(campaign)
        }
        return result
    }
}
