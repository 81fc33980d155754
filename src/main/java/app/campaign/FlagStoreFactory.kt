/*
 * Builds CampaignRepository's lazy FlagStore from its context and config.
 */
package app.campaign

internal class FlagStoreFactory(private val repository: CampaignRepository) : Function0<FlagStore> {
    override fun invoke(): FlagStore = FlagStore(repository.context, repository.config)
}
