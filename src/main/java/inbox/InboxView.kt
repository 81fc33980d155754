/*
 * Draws the inbox screen from an observed InboxItem. InboxView keeps the chosen filter and the
 * sheet's visibility as remembered state, filters the notifications on every recomposition and
 * lists them lazily in NotificationItemView rows. Tapping the sort label opens InboxFilterDialog,
 * whose result sets the filter and closes the sheet. A tapped row is handed straight to the
 * caller.
 */
package inbox

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.campaign.ui.InboxFilter.FilterType as InboxFilterType
import app.model.AppTextKey
import app.promotion.model.InboxItemTag
import app.promotion.model.NotificationItem
import app.style.AppStyle
import app.ui.util.localizedString
import app.ui.util.scaledSp
import app.ui.util.textStyle
import coil.compose.AsyncImage
import com.fentavio.tellalio.data.entity.ui.InboxItem
import com.peldavex.skapp.R

/** One row of the inbox filter sheet. */
data class InboxFilterOption(val filter: InboxFilterType, @DrawableRes val icon: Int, val label: String)

/** The inbox: the notifications under the chosen filter (sheet behind the sort button). */
@Composable
fun InboxView(style: AppStyle, inbox: State<InboxItem?>, onNotificationClicked: (NotificationItem) -> Unit) {
    /**
     * Survives recomposition but is not saved when the activity is recreated, so a recreation
     * resets the filter to All.
     */
    var selected by remember { mutableStateOf(InboxFilterType.All) }
    var showFilters by remember { mutableStateOf(false) }
    /**
     * Rebuilt on every recomposition; the labels come from localizedString, so they follow the
     * current language.
     */
    val filters = listOf(
        InboxFilterOption(InboxFilterType.All, R.drawable.apt_ic_filter_all, localizedString(AppTextKey.apt_inbox_filter_all)),
        InboxFilterOption(InboxFilterType.Unread, R.drawable.apt_ic_filter_unread, localizedString(AppTextKey.apt_inbox_filter_unread)),
        InboxFilterOption(InboxFilterType.SecondChance, R.drawable.apt_ic_filter_second_chance, localizedString(AppTextKey.apt_inbox_filter_second_chance)),
    )
    /**
     * A null inbox or a null list gives an empty list; with Unread chosen, for example, items
     * already read are left out.
     */
    val items = inbox.value?.inbox.orEmpty().filter {
        // Used as the filter's Boolean result, so the when must cover every filter type, and a new
        // type will not compile until it is handled here.
        when (selected) {
            InboxFilterType.All -> true
            InboxFilterType.Unread -> !it.hasRead
            InboxFilterType.SecondChance -> it.notificationType == InboxItemTag.SecondChance
        }
    }
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = localizedString(AppTextKey.apt_nav_inbox),
                color = Color(style.textColor),
                fontSize = scaledSp(24),
                style = textStyle(style.typeface, FontWeight.Bold),
            )
            // The sort label only opens the sheet; the filtering itself happens above.
            Text(
                text = localizedString(AppTextKey.apt_inbox_sort),
                modifier = Modifier.clickable { showFilters = true }.padding(8.dp),
                color = Color(style.accentColor),
                fontSize = scaledSp(14),
                style = textStyle(style.typeface, FontWeight.Bold),
            )
        }
        // weight(1f) gives the list the height left under the header row.
        LazyColumn(
            Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Item ids as keys keep each row's state with its item when the filter changes; two
            // items with the same id make LazyColumn throw.
            items(items, key = { it.id }) { item ->
                NotificationItemView(style, item) { onNotificationClicked(item) }
            }
        }
    }
    if (showFilters) {
        // A null choice means the sheet was dismissed: the filter stays as it was, but the sheet
        // still closes.
        InboxFilterDialog(style, filters, selected) { filter ->
            if (filter != null) selected = filter
            showFilters = false
        }
    }
}

/** One notification: icon, app name, text, date and an unread dot. */
@Composable
fun NotificationItemView(style: AppStyle, item: NotificationItem, onClick: () -> Unit) {
    // Modifier order matters: the first padding is an outer margin, the background and click area
    // cover the card, and the last padding insets the content, so the 16 dp sides do not respond
    // to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(Color(style.textColor).copy(alpha = 0.05f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Loaded asynchronously from the URL; the fixed 48 dp size keeps the row's height steady
        // while it loads.
        AsyncImage(
            model = item.iconUrl,
            contentDescription = null,
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)),
        )
        // Takes the width left over after the icon and the date column, so long names are
        // ellipsized instead of pushing the date out.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(
                text = item.appName,
                color = Color(style.textColor),
                fontSize = scaledSp(15),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = textStyle(style.typeface, FontWeight.Bold),
            )
            Text(
                text = item.description,
                color = Color(style.textColor).copy(alpha = 0.7f),
                fontSize = scaledSp(13),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = textStyle(style.typeface),
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = item.formattedDate,
                color = Color(style.textColor).copy(alpha = 0.5f),
                fontSize = scaledSp(12),
                style = textStyle(style.typeface),
            )
            // Only unread items get the dot; for read items the date column holds just the date.
            if (!item.hasRead) {
                Box(Modifier.padding(top = 6.dp).size(8.dp).background(Color(style.accentColor), CircleShape))
            }
        }
    }
}
