/*
 * Finds which campaigns are new or have flipped their enabled state, and passes only those to the
 * manager's storage.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.AppCampaignsData

/**
 * Compares two campaign lists of the server.
 */
internal class CampaignDiffer {
    /**
     * Hands the host app the campaigns of the new list that the old one lacks or whose enabled
     * state changed; nothing when none did.
     */
    fun diffCampaigns(
        oldAppCampaignsData: AppCampaignsData,
        newAppCampaignsData: AppCampaignsData,
        manager: TellaLioManager,
    ) {
        // Campaigns are matched by id; a null list counts as empty.
        val oldById = oldAppCampaignsData.campaigns.orEmpty().associateBy { it.id }
        // A campaign missing from the old list looks up null, which differs from any non-null
        // isEnabled, so it counts as changed. Campaigns dropped from the new list are not
        // reported.
        val changed = newAppCampaignsData.campaigns.orEmpty().filter { oldById[it.id]?.isEnabled != it.isEnabled }
        if (changed.isNotEmpty()) {
            // When no storage is set, nothing is handed on.
            manager.storage?.updateCampaigns(changed)
        }
    }
}

/**
 * One shared differ; it keeps no state between calls.
 */
internal val campaignDiffer = CampaignDiffer()
