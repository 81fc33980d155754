/*
 * Shows campaign items in a scrolling list with optional header and footer, and reports which
 * campaign items are on screen whenever scrolling stops, including once when the list first
 * appears.
 */
package app.campaign.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.dp
import com.fentavio.tellalio.data.entity.ui.CampaignItem

@Composable
internal fun CampaignLazyColumn(
    data: List<CampaignItem>,
    itemContent: @Composable LazyItemScope.(CampaignItem) -> Unit,
    header: (@Composable LazyItemScope.() -> Unit)? = null,
    footer: (@Composable LazyItemScope.() -> Unit)? = null,
    onVisibleItems: ((List<CampaignItem>) -> Unit)? = null
) {
    val listState = rememberLazyListState()

    // Restarts when data changes so the index lookup below uses the current list; snapshotFlow
    // emits the scroll flag initially and on each change.
    LaunchedEffect(listState, data) {
        if (onVisibleItems == null) return@LaunchedEffect
        snapshotFlow {
            listState.isScrollInProgress
        }.collect { isScrolling ->
            if (!isScrolling) {
                // A header takes list index 0, shifting items by one: with a header, visible index
                // 3 maps to data[2].
                val startIndex = if (header != null) 1 else 0
                val visibleItems = listState.layoutInfo.visibleItemsInfo.mapNotNull {
                    // Header and footer rows are skipped by key, and getOrNull drops any index
                    // outside data.
                    if (it.key == "header" || it.key == "footer")
                        return@mapNotNull null
                    data.getOrNull(it.index - startIndex)
                }
                onVisibleItems(visibleItems)
            }
        }
    }

    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(vertical = 20.dp, horizontal = 0.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        header?.let {
            item("header") {
                it()
            }
        }

        items(data) { item ->
            itemContent(item)
        }

        footer?.let {
            item("footer") {
                it()
            }
        }
    }

}
