/*
 * Wraps a campaign click callback so that each call first logs a details-button analytics event
 * carrying only that campaign's id. It then forwards the same item unchanged to the wrapped
 * callback.
 */
package campaign.active

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import app.ui.viewmodels.TrackingViewModel

class DetailsButtonClickHandler(
    private val analytics: TrackingViewModel,
    private val onClick: (item: CampaignItem) -> Unit
) : (CampaignItem) -> Unit {
    override fun invoke(campaignItem: CampaignItem) {
        analytics.trackEvent(
            type = AnalyticsEvent.YourAppsCampaignDetailsButtonClicked,
            properties = TrackProperties(campaignIds = listOf(campaignItem.id))
        )
        onClick(campaignItem)
    }
}
