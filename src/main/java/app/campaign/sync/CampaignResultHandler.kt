/*
 * Takes a campaigns result and a flag saying whether it came from cache, and for a non-null result
 * launches a coroutine in the manager's scope that rebuilds state on the main dispatcher. Each
 * campaign is copied and enabled only when its daily limit isn't reached, engagement is active and
 * any remaining time is above zero. The adjusted data and reward balance replace the state
 * holder's values, and the active list is reordered for display. If the manager is still
 * configured, a refresh job runs, and only a successful refresh sends the sync-completed analytics
 * event.
 */
package app.campaign.sync

import app.config.AppConfig
import app.model.RewardBalance
import app.model.RewardData
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.UserInfo
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class CampaignResultHandler(
    private val manager: TellaLioManager,
    private val onEmpty: () -> Unit,
    private val userInfo: UserInfo?,
    private val config: AppConfig,
) : (AppCampaignsData?, Boolean) -> Unit {
    override fun invoke(campaigns: AppCampaignsData?, fromCache: Boolean) {
        // A null result changes no state; it only signals onEmpty.
        if (campaigns == null) {
            onEmpty.invoke()
            return
        }

        CoroutineScope(manager.scope).launch {
            refreshCampaigns(campaigns, fromCache)
        }
    }

    private suspend fun refreshCampaigns(
        campaigns: AppCampaignsData,
        fromCache: Boolean,
    ) = withContext(Dispatchers.Main) {
        val oldCampaigns = manager.stateHolder.campaignData

        val updatedCampaigns = campaigns.campaigns?.map { newCampaign ->
            newCampaign.copyCampaign().also { campaignItem ->
                val hasDailyLimitReached = campaignItem.hasDailyLimitReached
                campaignItem.isEnabled = !hasDailyLimitReached && newCampaign.isEngActive
                val timeLimitForCampaign = campaignItem.timeLimitRemaining
                // A null time limit leaves the earlier decision alone, while 0.0 or a negative
                // value disables the campaign even when engagement is active.
                if (timeLimitForCampaign != null && timeLimitForCampaign <= 0.0) {
                    campaignItem.isEnabled = false
                }
            }
        }
        val adjustedCampaigns = campaigns.copy(campaigns = updatedCampaigns)
        // A missing reward count is treated as 0 on both sides, so null against 0 counts as
        // unchanged.
        val currentRewards = campaigns.currentRewards ?: 0
        val oldRewards = manager.stateHolder.rewardData?.balance?.currentRewards ?: 0

        // Diffing runs only for a fresh network result whose balance changed, for example from 10
        // to 15, and where the old or new data has engagement inactive; a throw from it is
        // swallowed so the state update below still happens.
        runCatching {
            oldCampaigns?.takeIf {
                (!fromCache) && (oldRewards != currentRewards) &&
                    (!it.isEngActive || !adjustedCampaigns.isEngActive)
            }?.let { previous ->
                campaignDiffer.diffCampaigns(
                    oldAppCampaignsData = previous,
                    newAppCampaignsData = adjustedCampaigns,
                    manager = manager,
                )
            }
        }

        manager.stateHolder.campaignData = adjustedCampaigns
        manager.stateHolder.rewardData = RewardData(RewardBalance(currentRewards))
        manager.rewardManager.loadCampaigns()
        manager.stateHolder.activeCampaigns = manager.rewardManager.reorderForDisplay(
            manager.rewardManager.loadCampaigns(),
        )

        // When the manager is not configured it is closed and onEmpty is not called, unlike every
        // other exit.
        if (!manager.isConfigured()) {
            manager.close()
            return@withContext
        }
        // The refresh job calls back only when both of its parts finish; one that throws leaves
        // refreshed false, and the supervisor scope keeps the throw from cancelling this handler.
        var refreshed = false
        runCatching {
            supervisorScope {
                CampaignRefreshJob(manager, userInfo, adjustedCampaigns, config, fromCache) { refreshed = true }
                    .run(this)
            }
        }
        if (!refreshed) {
            onEmpty.invoke()
            return@withContext
        }

        val activeCampaignIds = manager.stateHolder.activeCampaigns?.map { it.id }?.joinToString(",")
        // Ids are joined with commas, as in "a,b"; "None" is used only when the active list is
        // null, and an empty list gives an empty string.
        val lastContestId = activeCampaignIds ?: "None"
        manager.customEvent(
            appUserId = manager.config?.appUserId?.takeUnless { it == "Unknown" },
            eventName = AnalyticsEvent.CampaignSyncCompleted,
            eventParameters = TrackProperties(
                lastContestId = lastContestId,
                availablePoints = manager.stateHolder.lastAmount,
                isEngActive = adjustedCampaigns.isEngActive,
            ),
            logAttributes = null,
        )

        // onEmpty is also the completion signal on the success path.
        onEmpty.invoke()
    }
}
