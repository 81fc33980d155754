/*
 * Binds one campaign item to a click callback, giving a no-argument function that passes that
 * stored item when invoked.
 */
package campaign.active

import com.fentavio.tellalio.data.entity.ui.CampaignItem

class ItemClickAction(
    private val onClick: (item: CampaignItem) -> Unit,
    private val item: CampaignItem
) : () -> Unit {
    override fun invoke() {
        onClick(item)
    }
}
