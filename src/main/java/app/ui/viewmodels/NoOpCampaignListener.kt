package app.ui.viewmodels

import com.fentavio.tellalio.data.entity.ui.CampaignItem

class NoOpCampaignListener : CampaignCallbacks {
    /**
     * Reports no session id, so callers must handle a null session id.
     */
    override fun getSessionId(): String? { return null }
    override fun onPageChanged(index: Int) { }
    override fun onCampaignSelected(campaignItem: CampaignItem) { }
    override fun onRangeChanged(start: Int, end: Int) { }
}
