package app.campaign

/**
 * Creates a new TrackingStore from the repository's context and config.
 */
internal class TrackingStoreFactory(
    private val serviceHolder: CampaignRepository
) : () -> TrackingStore {

    override fun invoke(): TrackingStore = TrackingStore(serviceHolder.context, serviceHolder.config)
}
