/*
 * Builds CampaignRepository's lazy CampaignRewardFilter from its context and config.
 */
package app.campaign

internal class RewardFilterFactory(private val repository: CampaignRepository) : Function0<CampaignRewardFilter> {
    override fun invoke(): CampaignRewardFilter = CampaignRewardFilter(repository.context, repository.config)
}
