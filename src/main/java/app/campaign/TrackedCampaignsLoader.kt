/*
 * Turns a callback into a coroutine result: it merges the received events with the campaigns
 * through CampaignTaskMerger and resumes the continuation with the merged list.
 */
package app.campaign

import app.model.RewardMultiplier
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.CampaignTaskEvents
import kotlin.coroutines.Continuation
import kotlinx.coroutines.runBlocking

class TrackedCampaignsLoader(
    private val rewardMultiplier: RewardMultiplier,
    private val repository: CampaignRepository,
    private val campaigns: List<AppCampaign>,
    private val continuation: Continuation<List<AppCampaign>>
) : (List<CampaignTaskEvents>?) -> Unit {

    /**
     * If merge throws, the exception leaves invoke before resumeWith runs, so the continuation is
     * not resumed.
     */
    override fun invoke(events: List<CampaignTaskEvents>?) {
        // Null (no response) merges with the cached events only.
        // Runs the task synchronously and resumes with its result
        continuation.resumeWith(
            Result.success(
                runBlocking {
                    with(CampaignTaskMerger(
                        rewardMultiplier,
                        repository,
                        campaigns,
                        events
                    )) { merge() }
                }
            )
        )
    }
}
