/*
 * Builds CampaignRepository's lazy CampaignProgressMerger from its context and config.
 */
package app.campaign

internal class MergerFactory(private val repository: CampaignRepository) : Function0<CampaignProgressMerger> {
    override fun invoke(): CampaignProgressMerger = CampaignProgressMerger(repository.context, repository.config)
}
