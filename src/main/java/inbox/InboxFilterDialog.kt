/*
 * Shows a bottom-sheet dialog for picking an inbox filter type from a list of options.
 * InboxFilterDialog draws the sheet and one InboxFilterElement row per option, and each row passes
 * its tap back to the dialog's callback. Every way of closing reports a type through
 * onCloseDialog: the tapped row's type, or the current selection when the dialog is dismissed. The
 * caller owns the selection, so the check mark moves only when the caller recomposes with a new
 * selected value.
 */
package inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.model.AppTextKey
import app.model.AppDrawable as AppIcons
import app.campaign.ui.InboxFilter.FilterType as InboxFilterType
import app.style.AppStyle
import app.ui.util.localizedString
import app.ui.util.scaledSp
import app.ui.util.textStyle

/**
 * A back press or outside dismissal returns the unchanged selected value, so callers can treat
 * every close the same way and compare the result with what they passed in.
 */
@Composable
fun InboxFilterDialog(style: AppStyle, filters: List<InboxFilterOption>, selected: InboxFilterType, onCloseDialog: (InboxFilterType?) -> Unit) {
    // Turning off the platform default width lets the content span the full window, so the sheet's
    // fillMaxWidth reaches the screen edges.
    Dialog(
        onDismissRequest = { onCloseDialog(selected) },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Tapping outside the sheet closes the dialog with the current selection
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onCloseDialog(selected) },
        ) {
            // Aligning to BottomCenter inside the full-size box pins the sheet to the bottom, and
            // wrapContentHeight sizes it to its rows. Only the top corners are rounded because the
            // bottom edge meets the screen edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
                    .background(
                        color = Color(style.backgroundColor),
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    ),
            ) {
                // Items are spaced 32dp apart, and the only two items are the title and the option
                // list.
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 46.dp, end = 20.dp, bottom = 46.dp),
                    verticalArrangement = Arrangement.spacedBy(32.dp),
                ) {
                    Text(
                        text = localizedString(AppTextKey.apt_inbox_sort),
                        color = Color(style.textColor),
                        fontSize = scaledSp(24),
                        style = textStyle(style.font, FontWeight.Bold),
                    )
                    // Options are spaced 20dp apart, so n options add 20 × (n − 1) dp of gaps.
                    // Three options add 40dp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                    ) {
                        // The check is decided by equality with selected, so if two options share
                        // a type, both show a check. An empty list shows only the title.
                        filters.forEach { filter ->
                            InboxFilterElement(
                                style = style,
                                filter = filter,
                                selected = filter.filter == selected,
                                onClick = { onCloseDialog(filter.filter) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The row only draws the option and forwards the tap. Closing the dialog and updating the
 * selection are left to onClick's owner.
 */
@Composable
fun InboxFilterElement(style: AppStyle, filter: InboxFilterOption, selected: Boolean, onClick: () -> Unit) {
    // The whole row width is the tap target, and the ripple is turned off by the null indication.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 40dp box clipped with a 20dp corner radius forms a circle. It is filled with the text
        // colour at 15% opacity so it tints toward the theme.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    color = Color(style.textColor).copy(alpha = 0.15f),
                ),
        ) {
            Icon(
                painter = painterResource(filter.icon),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                tint = Color(style.iconColor),
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        // Weight 1f gives the label all width left after the 40dp circle and 12dp spacer. This
        // keeps the check mark at the row's end, and on the selected row the label is 20dp
        // narrower.
        Text(
            text = filter.label,
            modifier = Modifier
                .padding(vertical = 4.dp)
                .weight(1f),
            color = Color(style.textColor),
            fontSize = scaledSp(15),
            style = textStyle(style.font, FontWeight.Bold),
        )

        // The check is added only for the selected row.
        if (selected) {
            Icon(
                painter = painterResource(AppIcons.check),
                contentDescription = null,
                modifier = Modifier.Companion.size(20.dp),
                tint = Color(style.textColor),
            )
        }
    }
}
