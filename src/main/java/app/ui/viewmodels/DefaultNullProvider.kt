package app.ui.viewmodels

/**
 * Default for LocalCampaignState, so reading it outside a provider yields null instead of an
 * error.
 */
object DefaultNullProvider : () -> CampaignSnapshot? {
    override fun invoke(): CampaignSnapshot? { return null }
}
