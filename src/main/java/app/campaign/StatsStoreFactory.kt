/*
 * Creates a fresh StatsStore from the repository's context and config per call.
 */
package app.campaign

internal class StatsStoreFactory(
    private val repository: CampaignRepository
) : () -> StatsStore {

    override fun invoke(): StatsStore = StatsStore(repository.context, repository.config)
}
