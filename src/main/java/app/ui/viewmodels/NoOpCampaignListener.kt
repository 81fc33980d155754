/*
 * Implements CampaignCallbacks with empty methods and a null user id, for the default dashboard
 * view model that CampaignViewModelProvider builds.
 */
package app.ui.viewmodels

import com.fentavio.tellalio.data.entity.ui.CampaignItem

class NoOpCampaignListener : CampaignCallbacks {
    override fun getCurrentUserId(): String? { return null }
    override fun onInboxRead(notificationId: Int) { }
    override fun onCampaignItemClicked(campaignItem: CampaignItem) { }
    override fun onSecondChanceUnlocked(campaignId: Int, groupId: Int) { }
}
