/*
 * Builds a new CampaignStore from the repository's context and config on each call.
 */
package app.campaign

internal class CampaignStoreFactory(
    private val repository: CampaignRepository
) : () -> CampaignStore {

    override fun invoke(): CampaignStore =
        CampaignStore(repository.context, repository.config)
}
