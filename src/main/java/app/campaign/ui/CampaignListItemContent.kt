/*
 * Holds a list of campaign items and a composable callback, so a lazy list item can render the
 * entry at a given index.
 */
package app.campaign.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fentavio.tellalio.data.entity.ui.CampaignItem

class CampaignListItemContent(
    private val items: List<CampaignItem>,
    private val itemAction: @Composable LazyItemScope.(Int, CampaignItem) -> Unit
) {

    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // The index must be within the bounds of items.
        itemAction(this@renderItem, index, items[index])
    }

}
