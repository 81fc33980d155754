package app.campaign.sync

import app.campaign.TrackedCampaignFilter

/**
 * Passes the list to the filter callback unchanged.
 */
class ListCallbackAdapter(private val callback: TrackedCampaignFilter) : (List<String>) -> Unit {
    override fun invoke(it: List<String>) {
        callback.invoke(it)
    }
}
