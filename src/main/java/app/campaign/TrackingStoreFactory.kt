/*
 * Creates a new TrackingStore from the repository's context and config per call.
 */
package app.campaign

internal class TrackingStoreFactory(
    private val repository: CampaignRepository
) : () -> TrackingStore {

    override fun invoke(): TrackingStore = TrackingStore(repository.context, repository.config)
}
