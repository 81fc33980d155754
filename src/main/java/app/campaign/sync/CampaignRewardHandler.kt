/*
 * A queued task that moves one campaign to the front of the stored campaigns with a click
 * timestamp and the user's promotion, then gets reward app ids for SendPackageIdsAction. If the
 * manager is not configured or the campaign is absent from state, complete is called at once.
 * Otherwise completion is passed to SendPackageIdsAction, which is fed from cached reward app data
 * or from a GET request.
 */
package app.campaign.sync

import com.android.volley.Request
import app.network.RewardAppsResponseHandler
import app.tasks.TaskQueue
import app.tasks.CompletionCallback
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.AppPromotion
import com.fentavio.tellalio.data.entity.ui.CampaignItem

internal class CampaignRewardHandler(
    private val manager: TellaLioManager,
    private val campaign: CampaignItem,
) : TaskQueue.TaskCallback {
    override fun execute(complete: CompletionCallback) {
        if (!manager.isConfigured()) {
            complete.invoke()
            return
        }
        // The campaign is looked up by id in state, so the stored copy is built from the state
        // entry rather than the passed item.
        val campaignData = manager.stateHolder.campaigns
            ?.firstOrNull { it.id == campaign.id }
            ?: run {
                complete.invoke()
                return
            }

        // The stored entry of this campaign is removed, then one copy stamped with the current time
        // goes first.
        val storedCampaigns = manager.rewardManager.loadCampaigns().toMutableList()
        storedCampaigns.removeAll { it.id == campaignData.id }

        val updated = campaignData.copyCampaign().also {
            it.waitingClickTs = System.currentTimeMillis()
            // A missing promotion is replaced by a default AppPromotion.
            it.promotion = manager.stateHolder.userInfoFlow.value?.promotion ?: AppPromotion()
        }
        storedCampaigns.add(0, updated)
        manager.rewardManager.campaignStore.value.saveCampaigns(AppCampaignsData(campaigns = storedCampaigns))

        val done = SendPackageIdsAction(complete, manager, campaign)

        val cached = manager.stateHolder.rewardAppData
        // Cached reward app data skips the network request.
        if (cached != null) {
            done(cached.rewardAppIds)
            return
        }

        val networkManager = manager.networkManager
        // Both the success and the failure handler are given the same done action.
        val onSuccess = RewardAppIdsHandler(manager, done)
        val onFail = RewardAppIdsFailureHandler(manager, done)
        val headers = mapOf("Authorization" to networkManager.config.authorizationHeader())
        networkManager.sendRequest(
            Endpoints.endpoints.rewardAppsEndpoint,
            Request.Method.GET,
            null,
            headers,
            RewardAppsResponseHandler(networkManager, onSuccess, onFail),
        )
    }
}
