package app.campaign

/**
 * Creates a new StatsStore from the repository's context and config.
 */
internal class StatsStoreFactory(
    private val serviceHolder: CampaignRepository
) : () -> StatsStore {

    override fun invoke(): StatsStore = StatsStore(serviceHolder.context, serviceHolder.config)
}
