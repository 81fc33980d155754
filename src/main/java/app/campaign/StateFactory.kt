/*
 * Creates a new CampaignClaimMapper for CampaignRepository's lazy claimMapper.
 */
package app.campaign

internal object StateFactory : Function0<CampaignClaimMapper> {

    override fun invoke(): CampaignClaimMapper {
        return CampaignClaimMapper()
    }
}
