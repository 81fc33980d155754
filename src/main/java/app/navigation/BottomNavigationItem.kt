/*
 * Renders one bottom-bar entry as a centred column: a thin indicator strip on top, then an icon
 * with an optional badge, then a text label. The selected flag picks all the colours. The strip
 * shows selectedIndicatorColor or stays transparent, and the icon and label both switch between
 * selectedTint and unselectedTint, so they dim together. The badge always uses the indicator
 * colour, whether or not the item is selected.
 */
package app.navigation

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.ui.util.textSize
import app.ui.util.textStyle

/**
 * The caller's modifier (weight, height and click handling in the bar) is applied first, and the
 * 20dp horizontal padding is added inside it.
 */
@Composable
fun BottomNavigationItem(
    selected: Boolean,
    selectedIndicatorColor: Color,
    selectedTint: Color,
    unselectedTint: Color,
    icon: ImageVector,
    text: String,
    typeface: Typeface,
    hasNotification: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The background comes before height and width, so it paints the whole box those later
        // calls size: a strip 3dp tall and at most 140dp wide within the item's padded width. The
        // bottom padding and fillMaxWidth that follow act inside that fixed size.
        Box(
            modifier = Modifier
                .background(
                    if (selected) selectedIndicatorColor else Color.Transparent
                )
                .height(3.dp)
                .width(140.dp)
                .padding(bottom = 8.dp)
                .fillMaxWidth()
        )
        // The 8dp vertical padding separates the icon and label group from the strip above it and
        // from the bar's bottom edge.
        Box(
            modifier = Modifier.padding(vertical = 8.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This box has the same 24dp size as the icon, so the badge aligned to TopEnd
                // lands on the icon's top-right corner rather than on the column's.
                Box(
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = if (selected) selectedTint else unselectedTint
                    )
                    // The badge is an 8dp drawable placed at the top, with 3dp end padding pulling
                    // it in from the icon's right edge.
                    if (hasNotification) {
                        // Notification badge in the icon's top end corner
                        Box(
                            modifier = Modifier
                                .padding(end = 3.dp)
                                .wrapContentSize()
                                .align(Alignment.TopEnd)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.notification_badge),
                                contentDescription = null,
                                modifier = Modifier.size(8.dp),
                                tint = selectedIndicatorColor
                            )
                        }
                    }
                }
                // Adds a fixed 4.5dp gap between the icon and the label.
                Spacer(modifier = Modifier.height(4.5.dp))
                // The label takes the same selected or unselected colour as the icon. Its size and
                // style come from the shared helpers, called with 12 and with the item's typeface
                // at medium weight.
                Text(
                    modifier = Modifier.wrapContentHeight(),
                    text = text,
                    color = if (selected) selectedTint else unselectedTint,
                    fontSize = textSize(12),
                    textAlign = TextAlign.Center,
                    style = textStyle(typeface, FontWeight.Medium)
                )
            }
        }
    }
}
