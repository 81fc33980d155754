package app.campaign

/**
 * Creates a new CampaignStore from the repository's context and config.
 */
class CampaignStoreFactory(
    private val serviceHolder: CampaignRepository
) : () -> CampaignStore {

    override fun invoke(): CampaignStore =
        CampaignStore(serviceHolder.context, serviceHolder.config)
}
