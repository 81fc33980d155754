package app.campaign

/**
 * Creates a new CampaignStore from the repository's context and config.
 */
internal class CampaignStoreFactory(
    private val serviceHolder: CampaignRepository
) : () -> CampaignStore {

    override fun invoke(): CampaignStore =
        CampaignStore(serviceHolder.context, serviceHolder.config)
}
