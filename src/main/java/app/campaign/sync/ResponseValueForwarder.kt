/*
 * Passes the task events, or null after a failure, to the loader, so the loader runs whether or
 * not the request succeeded.
 */
package app.campaign.sync

import app.campaign.TrackedCampaignsLoader
import com.fentavio.tellalio.data.entity.CampaignTaskEvents

/**
 * Passes the campaign task events (null on failure) to the loader.
 */
class ResponseValueForwarder(private val loader: TrackedCampaignsLoader) : (List<CampaignTaskEvents>?) -> Unit {
    override fun invoke(events: List<CampaignTaskEvents>?) {
        loader.invoke(events)
    }
}
