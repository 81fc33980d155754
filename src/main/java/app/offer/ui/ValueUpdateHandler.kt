/*
 * Stores the type of each CampaignOrder it receives into the held state.
 */
package app.offer.ui

import androidx.compose.runtime.MutableState
import app.campaign.ui.CampaignOrder

private class ValueUpdateHandler(private val state: MutableState<Any?>) : (CampaignOrder) -> Unit {
    override fun invoke(order: CampaignOrder) {
        state.value = order.type
    }
}
