package app.campaign

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a new CampaignStore from the repository's context and config.
 */
internal class CampaignStoreFactory(
    private val serviceHolder: CampaignRepository
) : Lambda<CampaignStore>(0), Function0<CampaignStore> {

    override fun invoke(): CampaignStore =
        CampaignStore(serviceHolder.context, serviceHolder.config)
}
