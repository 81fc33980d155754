package app.campaign

import android.content.Context
import tellalio.cache.RewardClaimStatusCache
import com.fentavio.tellalio.data.entity.AppCampaign
import app.config.AppConfig

class CampaignRewardFilter(private val context: Context, private val config: AppConfig) {
    private val claimStatus = lazy { RewardClaimStatusCache(context, config.token()) }

    fun assignNextReward(campaigns: List<AppCampaign>): ArrayList<AppCampaign> {
        val result = ArrayList<AppCampaign>(campaigns.size)
        campaigns.forEach { campaign ->
            val finished: Set<Int> = claimStatus.value.getClaimedIds(campaign.id)?.toSet() ?: emptySet()
            // Picks the first special task config whose groupId is positive and not yet claimed.
            // The result is null when none qualify.
            campaign.secondChanceGroup = campaign.specialTaskConfigs
                .firstNotNullOfOrNull { r -> r.groupId?.takeIf { it > 0 }?.takeIf { it !in finished } }
            result.add(campaign)
        }
        return result
    }
}
