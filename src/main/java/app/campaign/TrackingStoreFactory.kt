package app.campaign

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a new TrackingStore from the repository's context and config.
 */
internal class TrackingStoreFactory(
    private val serviceHolder: CampaignRepository
) : Lambda<TrackingStore>(0), Function0<TrackingStore> {

    override fun invoke(): TrackingStore = TrackingStore(serviceHolder.context, serviceHolder.config)
}
