/*
 * Callback for the daily reward step of buildRewardItems. It merges the response into state
 * through the repository's merger, then resumes the waiting coroutine with a list in the order of
 * campaigns. For each campaign it takes the merged one with the same id, or the original when none
 * matches.
 */
package app.campaign

import com.fentavio.tellalio.data.entity.AppDailyRewardResponse
import com.fentavio.tellalio.data.entity.AppCampaign
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MergeContinuation(
    private val repository: CampaignRepository,
    private val state: List<AppCampaign>,
    private val campaigns: List<AppCampaign>,
    private val continuation: Continuation<List<AppCampaign>>
) : Function1<AppDailyRewardResponse?, kotlin.Unit> {
    override fun invoke(response: AppDailyRewardResponse?) {
        val newState = repository.merger.value.mergeRewards(state, response).associateBy { it.id }
        val result = ArrayList<AppCampaign>(campaigns.size)
        campaigns.forEach { campaign ->
            result.add(newState[campaign.id] ?: campaign)
        }
        continuation.resume(result)
    }
}
