/*
 * Draws a bottom bar 66dp high in the style's background colour, with one BottomNavigationItem per
 * entry in items, each taking an equal share of the width. The shared selectState is read to mark
 * as selected every item whose type equals its value. It is written when an item is tapped, so any
 * other composable reading the same state follows tab changes. With selectAction false, taps do
 * nothing and the selection stays wherever the caller puts it.
 */
package app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.style.AppStyle
import app.ui.screens.MainTab

@Composable
internal fun BottomNavigationContainer(
    style: AppStyle,
    items: List<BottomNavigationData>,
    selectState: MutableState<MainTab>,
    selectAction: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(66.dp)
            .background(Color(style.backgroundColor))
    ) {
        // Items appear left to right in list order, and an empty list leaves only the coloured
        // row. Entries that share a type are all shown as selected at once.
        items.forEach { item ->
            BottomNavigationItem(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        if (selectAction) {
                            // Writing the state recomposes every reader, which moves the indicator
                            // and the tints to the tapped item. Tapping the current tab writes an
                            // equal value.
                            selectState.value = item.type
                        }
                    },
                selected = selectState.value == item.type,
                selectedIndicatorColor = Color(
                    style.accentColor
                ),
                selectedTint = Color(
                    style.textColor
                ),
                unselectedTint = Color(
                    style.textColor
                ).copy(alpha = .4f),
                icon = item.icon,
                text = item.text,
                typeface = style.typeface,
                hasNotification = item.hasNotification
            )
        }
    }
}
