/*
 * Records campaign impressions at most once per id for each TrackingViewModel by keeping a growing
 * set of seen ids in the view model.
 */
package app.ui.viewmodels

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

internal class TrackCampaignImpressions(val campaigns: List<CampaignItem>, val viewModel: TrackingViewModel)

/**
 * Records an impression for every campaign id that has not been seen before.
 */
internal operator fun TrackCampaignImpressions.invoke() {
    val campaignIds = campaigns.map(CampaignItem::id)
    val seenSoFar = viewModel._seenCampaignIdsFlow.value
    /**
     * List minus set drops every occurrence of an id already seen but keeps duplicates among the
     * new ones. With seen {1,2} and ids [2,3,3], the result is [3,3], the set becomes {1,2,3} and
     * the event carries [3,3].
     */
    val newCampaignIds = campaignIds.minus(seenSoFar)
    /**
     * An empty list, or one whose ids are all already seen, sends no event.
     */
    if (newCampaignIds.isNotEmpty()) {
        viewModel._seenCampaignIdsFlow.value = (seenSoFar + newCampaignIds)
        viewModel.trackEvent(
            type = AnalyticsEvent.CampaignImpression,
            properties = TrackProperties(
                campaignIds = newCampaignIds
            )
        )
    }
}
