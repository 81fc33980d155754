/*
 * Saves the given campaigns through the manager's storage, and does nothing when storage is null.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.AppCampaign

class NotifyCampaignsJob(
    private val manager: TellaLioManager,
    private val campaigns: List<AppCampaign>
) {
    suspend fun run() {
        manager.storage?.updateCampaigns(campaigns)
    }
}
