/*
 * Supplies CampaignRepository's lazy campaignStore with an AppCampaignsStore built from its
 * context and config token.
 */
package app.campaign

import tellalio.cache.AppCampaignsStore

internal class CampaignDataFactory(private val repository: CampaignRepository) : Function0<AppCampaignsStore> {
    override fun invoke(): AppCampaignsStore = AppCampaignsStore(repository.context, repository.config.token())
}
