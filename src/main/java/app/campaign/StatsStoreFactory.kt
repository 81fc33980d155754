package app.campaign

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a new StatsStore from the repository's context and config.
 */
internal class StatsStoreFactory(
    private val serviceHolder: CampaignRepository
) : Lambda<StatsStore>(0), Function0<StatsStore> {

    override fun invoke(): StatsStore = StatsStore(serviceHolder.context, serviceHolder.config)
}
