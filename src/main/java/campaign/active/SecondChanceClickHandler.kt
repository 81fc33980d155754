/*
 * Wraps a campaign click callback so that each call first logs a second-chance click event. The
 * event carries the campaign's id and whatever its blockSecondChanceGroup holds as claimGroupId.
 * It then forwards the same item to the wrapped callback.
 */
package campaign.active

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import app.ui.viewmodels.TrackingViewModel

class SecondChanceClickHandler(
    private val analytics: TrackingViewModel,
    private val onClick: (item: CampaignItem) -> Unit
) : (CampaignItem) -> Unit {
    override fun invoke(campaignItem: CampaignItem) {
        analytics.trackEvent(
            type = AnalyticsEvent.SecondChanceCampaignClicked,
            properties = TrackProperties(
                campaignIds = listOf(campaignItem.id),
                claimGroupId = campaignItem.blockSecondChanceGroup
            )
        )
        onClick(campaignItem)
    }
}
