/*
 * Draws a tappable consent card: a tinted rounded box holding a bold title, a description and an
 * outline button, all coloured and set in the typeface from the given AppStyle. Tapping anywhere
 * on the card and pressing the button both call the same onActionClicked, so callers supply one
 * handler for either route.
 */
package app.offer.ui

import app.campaign.ui.AptOutlineButton
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.campaign.ui.AptButton
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.model.AppTextKey
import app.style.AppStyle
import app.ui.util.aptStringResource
import app.ui.util.defaultTextStyle
import app.ui.util.textSizeSp
import app.ui.util.weightedTextStyle

@Composable
fun ConsentItemView(style: AppStyle, onActionClicked: () -> Unit) {
    // Modifier order matters here: padding comes first so the 16dp top gap sits outside the
    // rounded shape, and clip comes before background so the tint (text colour at 10% alpha) is
    // cut to the 16dp corners. The interaction source is remembered so one instance survives
    // recompositions, and with indication null the card shows no ripple or press highlight when
    // tapped.
    Box(
        modifier = Modifier
            .padding(top = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(style.textColor).copy(alpha = 0.1f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onActionClicked
            )
    ) {
        // 24dp inner padding on every side, and spacedBy puts a fixed 16dp gap between title,
        // description and button.
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Title is capped at two lines, so longer text in this slot is cut off after the
            // second line.
            Text(
                text = aptStringResource(AppTextKey.apt_item_consent_title),
                color = Color(style.textColor),
                fontSize = textSizeSp(24),
                textAlign = TextAlign.Start,
                maxLines = 2,
                style = weightedTextStyle(style.typeface, FontWeight.Bold)
            )
            Text(
                text = aptStringResource(AppTextKey.apt_item_consent_desc),
                color = Color(style.textColor),
                fontSize = textSizeSp(13),
                textAlign = TextAlign.Start,
                style = defaultTextStyle(style.typeface)
            )
            // The label comes from apt_item_consent_button, and the button fills the column width
            // left inside the 24dp padding.
            AptOutlineButton(
                buttonStyle = AptButtonStyle(
                    backgroundColor = Color(style.primaryColor)
                ),
                contentStyle = AptButtonContentStyle(
                    textSize = 14,
                    color = Color(style.textColor),
                    typeface = style.typeface
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                text = aptStringResource(AppTextKey.apt_item_consent_button),
                onClick = onActionClicked
            )
        }
    }
}
