/*
 * Wraps a campaign click callback so each click first logs an OffersCampaignDetailButtonClicked
 * event with that campaign's id.
 */
package app.offer.ui

import app.ui.viewmodels.TrackingViewModel
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

internal class OfferDetailClickHandler(
    private val tracker: TrackingViewModel, private val onClick: (CampaignItem) -> Unit
) : (CampaignItem) -> Unit {
    override fun invoke(offer: CampaignItem) {
        tracker.trackEvent(
            type = AnalyticsEvent.OffersCampaignDetailButtonClicked,
            properties = TrackProperties(
                campaignIds = listOf(offer.id)
            )
        )
        // Forwarding comes after tracking, so the event is sent before the caller's handler runs.
        onClick(offer)
    }
}
