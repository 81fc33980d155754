/*
 * Passes each received CampaignItem unchanged to the wrapped onClick callback.
 */
package app.offer.ui

import com.fentavio.tellalio.data.entity.ui.CampaignItem

internal class OfferForwardHandler(private val onClick: (CampaignItem) -> Unit) :
    (CampaignItem) -> Unit {
    override fun invoke(offer: CampaignItem) {
        onClick(offer)
    }
}
