package app.campaign.sync

import app.endpoint.Endpoint
import app.network.AppCampaignsResponseHandler
import app.task.TaskQueue
import app.task.TaskRunner.CompletionCallback
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.ui.CampaignItem

internal class CampaignRewardHandler(
    private val manager: TellaLio2,
    private val campaign: CampaignItem,
) : TaskQueue.TaskHandler {
    /**
     * Early exits call complete directly. Otherwise complete is handed to SendPackageIdsAction,
     * reached through either the cached ids or the network request.
     */
    override fun apply(complete: CompletionCallback) {
        if (!manager.isConfigured()) {
            complete.invoke()
            return
        }
        val campaignData = manager.stateHolder.campaigns
            ?.firstOrNull { it.id == campaign.id }
            ?: run {
                complete.invoke()
                return
            }

        // Every entry of this type is removed, then one copy stamped with the current time goes
        // first. The saved cache therefore holds exactly one entry of this type, at index 0.
        val stub = manager.rewardManager.loadCampaigns().toMutableList()
        stub.removeAll { it.type == campaignData.type }

        val updated = campaignData.copy().also {
            it.lastUpdated = System.currentTimeMillis()
        }
        stub.add(0, updated)
        manager.rewardManager.campaignsCache.save(AppCampaignsData(campaigns = stub))

        val done = SendPackageIdsAction(complete, manager, campaign)

        // Cached reward app ids skip the network request entirely.
        val cached = manager.stateHolder.rewardAppData
        if (cached != null) {
            done(cached.rewardAppIds)
            return
        }

        val networkManager = manager.networkManager
        val onSuccess = ConfigResponseHandler(manager, done)
        val onFail = RewardAppIdsFailureHandler(manager, done)
        val headers = mapOf("Authorization" to networkManager.authProvider.authorization())
        networkManager.request(
            Endpoint.REWARD_APPS,
            0,
            null,
            headers,
            AppCampaignsResponseHandler(networkManager, onSuccess, onFail),
        )
    }
}
