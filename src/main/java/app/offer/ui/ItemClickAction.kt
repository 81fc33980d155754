/*
 * Binds one CampaignItem to a callback as a no-argument click handler.
 */
package app.offer.ui

import com.fentavio.tellalio.data.entity.ui.CampaignItem

internal class ItemClickAction(
    private val onClick: (CampaignItem) -> Unit, private val offer: CampaignItem
) : () -> Unit {
    override fun invoke() {
        onClick(offer)
    }
}
