/*
 * Adds a second-chance group to a campaign's claimed ids as a queued task. It always calls
 * complete, so the queue moves on.
 */
package app.campaign.sync

import app.tasks.CompletionCallback
import app.tasks.TaskQueue
import tellalio.cache.RewardClaimStatusCache

/**
 * Claims a second-chance reward group of a campaign: the group id joins the campaign's claimed ids
 * in the reward-claim-status cache, which CampaignRewardFilter skips when it picks the next reward.
 */
class SecondChanceClaimTask(
    private val manager: TellaLioManager,
    private val campaignId: Int,
    private val groupId: Int,
) : TaskQueue.TaskCallback {
    override fun execute(complete: CompletionCallback) {
        // Without a config, nothing is written, but the task still completes.
        val config = manager.config ?: return complete.invoke()
        val cache = RewardClaimStatusCache(manager.context, config.token())
        // A missing entry counts as no claimed ids.
        val claimed = cache.getClaimedIds(campaignId).orEmpty()
        if (groupId !in claimed) {
            // Ids are stored comma-joined; for example, claimed 3 and 7 plus group 9 give "3,7,9".
            // A group already present is not added twice.
            cache.putValue(campaignId.toString(), (claimed + groupId).joinToString(","), true)
        }
        complete.invoke()
    }
}
