package app.campaign.sync

import app.config.AppConfig
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.UserInfo
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CampaignResultHandler(
    private val manager: TellaLio2,
    private val onEmpty: () -> Unit,
    private val userInfo: UserInfo?,
    private val config: AppConfig,
) : (AppCampaignsData?, Boolean) -> Unit {
    /**
     * A null result only calls onEmpty and returns, leaving stored state untouched. Any other
     * result is refreshed in a coroutine, so onEmpty runs later, from that coroutine.
     */
    override fun invoke(campaigns: AppCampaignsData?, forceRefresh: Boolean) {
        if (campaigns == null) {
            onEmpty.invoke()
            return
        }

        CoroutineScope(manager.scope).launch {
            refreshCampaigns(campaigns, forceRefresh)
        }
    }

    private suspend fun refreshCampaigns(
        campaigns: AppCampaignsData,
        forceRefresh: Boolean,
    ) = withContext(Dispatchers.Main) {

        // Flags are set on the copy, while isEngActive is still read from newCampaign.
        val updatedCampaigns = campaigns.campaigns?.map { newCampaign ->
            newCampaign.copyCampaign().also { campaignItem ->
                val hasDailyLimitReached = campaignItem.hasDailyLimitReached
                campaignItem.isEnabled = !hasDailyLimitReached && newCampaign.isEngActive
                val timeLimitForCampaign = campaignItem.timeLimitRemaining
                // A time limit at or below zero overrides the daily-limit result. For example,
                // limit not reached and isEngActive true first gives enabled; zero time left then
                // flips it to disabled. A null limit keeps the first result.
                if (timeLimitForCampaign != null && timeLimitForCampaign <= 0.0) {
                    campaignItem.isEnabled = false
                }
            }
        }
        val adjustedCampaigns = campaigns.copy(campaigns = updatedCampaigns)

        manager.stateHolder.campaignData = adjustedCampaigns
        manager.stateHolder.activeCampaigns = manager.rewardManager.loadCampaigns()

        CampaignRefreshJob(manager, userInfo, adjustedCampaigns, config, forceRefresh) {}.run(this)

        val activeCampaignIds = manager.stateHolder.activeCampaigns?.map { it.id }
        manager.errorReporter?.onEvent(
            eventName = AnalyticsEvent.CampaignSyncCompleted,
            eventParameters = TrackProperties(
                campaignIds = activeCampaignIds,
            ),
            sessionId = manager.stateHolder.sessionId,
        )

        onEmpty.invoke()
    }
}
