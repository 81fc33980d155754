/*
 * Shows a page picked by taps, with a row of dot indicators drawn over it. A remembered
 * selectedIndex starts at 0. Taps change it, and each new value is passed to content and drives
 * which of the count dots is highlighted.
 */
package app.campaign.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

@Composable
fun ComponentSwitcher(
    color:Color, count:Int,content:@Composable BoxScope.(Int) -> Unit,
) {
    // The index is remembered, so it survives recomposition and goes back to 0 only when the
    // switcher leaves composition.
    val selectedIndex = remember { mutableStateOf(0) }
    Box(modifier = Modifier
        .fillMaxWidth()
        .pointerInput(Unit) {
            // Keyed on Unit, the detector is installed once and reads selectedIndex.value when a
            // tap happens. In a 400 px wide box at index 2, a tap at x 150 gives 1 and a tap at x
            // 250 gives 3.
            detectTapGestures(
                onTap = { offset ->
                    // a tap on the left half goes back, on the right half forward; never below 0
                    val halfWidth =
                        size.width / 2
                    val nextIndex =
                        if (offset.x < halfWidth) selectedIndex.value - 1
                        else selectedIndex.value + 1
                    selectedIndex.value = if (nextIndex < 0) 0 else nextIndex
                },
            )

        }, contentAlignment = Alignment.Center) {
        // Content is drawn before the row, so the dots sit on top of it.
        content(selectedIndex.value)
        Row(modifier = Modifier
            .wrapContentSize()
            .padding(40.dp)
            .align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (x in 0 until count) {
                // The selected dot uses color at full alpha and every other dot uses it at 0.3
                // alpha.
                Spacer(
                    modifier = Modifier
                        .size(8.dp)
                        .background(
                            color = color.copy(alpha = if (selectedIndex.value == x) 1f else 0.3f),
                            shape = CircleShape
                        )
                )
            }
        }
    }
}
