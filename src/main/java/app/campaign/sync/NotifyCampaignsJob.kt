package app.campaign.sync

import com.fentavio.tellalio.data.entity.Campaign

class NotifyCampaignsJob(
    private val manager: TellaLio2,
    private val campaigns: List<Campaign>
) {
    /**
     * Does nothing when storage is null.
     */
    suspend fun run() {
        manager.storage?.updateCampaigns(campaigns)
    }
}
