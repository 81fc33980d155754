/*
 * Renders horizontally scrollable rows of outlined toggle buttons for picking a sort order, an
 * inbox filter or campaign filter options. Each container turns a list of items into buttons,
 * marks a button as selected by comparing the item's type with the selection it was given, and
 * reports taps through callbacks. The caller holds the selection and must pass the new value back
 * in before the highlight moves. Both button functions build an AptButtonStyle and an
 * AptButtonContentStyle and pass them to AptOutlineButton; they differ only in where the selected
 * colours come from.
 */
package app.campaign.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R
import app.style.AppStyle

/**
 * When unselected, the button uses the primary colour at half alpha for its border, a transparent
 * background and primary-coloured text. When selected, all three colours come from the caller's
 * arguments, and it never shows an icon.
 */
@Composable
fun InboxSelectButton(
    style: AppStyle,
    text: String,
    selected: Boolean,
    contentColorSelected: Color,
    backgroundColorSelected: Color,
    borderColorSelected: Color,
    onClick: () -> Unit
) {
    val border = if (!selected) Color(style.primaryColor).copy(alpha = 0.5f) else borderColorSelected
    val background =
        if (!selected) Color.Transparent else backgroundColorSelected
    val buttonStyle = AptButtonStyle(
        borderColor = border,
        backgroundColor = background,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    )

    val textColor =
        if (!selected) Color(style.primaryColor) else contentColorSelected
    val contentStyle = AptButtonContentStyle(
        textSize = 13,
        color = textColor,
        typeface = style.typeface,
        weight = FontWeight.Bold,
        painter = null
    )

    AptOutlineButton(
        buttonStyle = buttonStyle,
        contentStyle = contentStyle,
        text = text,
        modifier = Modifier.wrapContentSize(),
        onClick = onClick
    )
}

/**
 * The selected state is derived entirely from the style: a primary background with onPrimary text.
 * When hasIcon is true, the lock drawable is placed in the content style.
 */
@Composable
fun SelectButton(
    style: AppStyle,
    text: String,
    selected: Boolean,
    hasIcon: Boolean,
    onClick: () -> Unit
) {
    // The border keeps the primary hue in both states, and only its alpha changes, from 0.5 to 1.
    val border = Color(style.primaryColor).copy(alpha = if (!selected) 0.5f else 1f)
    val background = if (!selected) Color.Transparent else Color(style.primaryColor)
    val buttonStyle = AptButtonStyle(
        borderColor = border,
        backgroundColor = background,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    )

    val textColor =
        Color(if (!selected) style.primaryColor else style.onPrimaryColor)
    val contentStyle = AptButtonContentStyle(
        textSize = 13,
        color = textColor,
        typeface = style.typeface,
        weight = FontWeight.Bold,
        painter = if (hasIcon) painterResource(R.drawable.ic_lock) else null
    )

    AptOutlineButton(
        buttonStyle = buttonStyle,
        contentStyle = contentStyle,
        text = text,
        modifier = Modifier.wrapContentSize(),
        onClick = onClick
    )
}

/**
 * Exactly one sort type counts as selected. Every tap calls onSelect, including a tap on the
 * button that is already selected.
 */
@Composable
fun OrderViewContainer(
    style: AppStyle,
    items: List<CampaignOrder>,
    selected: CampaignOrder.SortType,
    onSelect: (CampaignOrder) -> Unit
) {
    // The horizontal scroll lets a row of buttons wider than the available width be swiped
    // sideways instead of being clipped.
    Box(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
    ) {
        Row(
            modifier = Modifier.wrapContentSize().align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            items.forEach { item ->
                SelectButton(
                    style = style,
                    text = item.text,
                    selected = item.type == selected,
                    hasIcon = false,
                    onClick = remember(onSelect, item) { { onSelect(item) } }
                )
            }
        }
    }
}

/**
 * Exactly one filter type counts as selected. The SecondChance type gets the secondary colour as
 * its selected background and a transparent selected border, while every other type uses the
 * primary colour for both.
 */
@Composable
fun InboxFilterViewContainer(
    style: AppStyle,
    items: List<InboxFilter>,
    selected: InboxFilter.FilterType,
    onSelect: (InboxFilter) -> Unit,
    alignment: Alignment = Alignment.Center
) {
    Box(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
    ) {
        Row(
            modifier = Modifier.wrapContentSize().align(alignment),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            items.forEach { item ->
                val isSelected = item.type == selected
                InboxSelectButton(
                    style = style,
                    text = item.text,
                    selected = isSelected,
                    contentColorSelected = Color(style.onPrimaryColor),
                    backgroundColorSelected = if (item.type == InboxFilter.FilterType.SecondChance) Color(style.secondaryColor) else Color(
                        style.primaryColor
                    ),
                    borderColorSelected = if (item.type == InboxFilter.FilterType.SecondChance) Color.Transparent else Color(
                        style.primaryColor
                    ),
                    onClick = remember(isSelected, onSelect, item) {
                        {
                            // A tap on the filter that is already selected is ignored. isSelected
                            // is a remember key, so the lambda is rebuilt when the selection
                            // changes; otherwise this check would keep testing a stale value.
                            if (!isSelected) {
                                onSelect(item)
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Several options can be selected at once, because selection is a membership test against the
 * selected list. Locked items show the lock icon but remain clickable.
 */
@Composable
fun FilterViewContainer(
    style: AppStyle,
    items: List<CampaignFilter>,
    selected: List<CampaignFilter.FilterOption>,
    onSelect: (CampaignFilter) -> Unit,
    onDeselect: ((CampaignFilter) -> Unit)? = null,
    alignment: Alignment = Alignment.Center
) {
    Box(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
    ) {
        Row(
            modifier = Modifier.wrapContentSize().align(alignment),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            items.forEach { item ->
                val isSelected = selected.contains(item.type)
                SelectButton(
                    style = style,
                    text = item.text,
                    selected = isSelected,
                    hasIcon = item.locked,
                    // An already selected option reports to onDeselect instead of onSelect
                    onClick = remember(isSelected, onSelect, onDeselect, item) {
                        {
                            if (!isSelected) {
                                onSelect(item)
                            } else {
                                // When onDeselect is left at its default of null, a tap on a
                                // selected option has no effect.
                                onDeselect?.invoke(item)
                            }
                        }
                    }
                )


            }
        }
    }
}
