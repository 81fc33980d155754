/*
 * Draws one locked offer as two stacked layers. The first is a card with the offer's optional
 * banner image, icon, name, publisher, description and reward lines. The second is an overlay
 * sized from the card's measured pixels, holding a play button. The card writes its size through
 * onGloballyPositioned into remembered state that the overlay reads, so both layers must stay
 * children of the same outer Box. Colors come from the AppStyle: the text color for the texts and
 * tints, the border color for the button outline, and the background color for the overlay.
 */
package app.offer.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptOutlineButton
import app.campaign.ui.IconImage
import app.model.AppTextKey
import app.promotion.model.CampaignType
import app.resources.R
import app.style.AppStyle
import app.ui.util.format
import app.ui.util.plainTextStyle
import app.ui.util.pxToDp
import app.ui.util.textSizeSp
import app.ui.util.typefaceTextStyle
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import coil.compose.AsyncImage

/**
 * Card for an offer that is still locked: the offer details sit under a translucent overlay, and
 * both the card and the overlay's button call onClicked.
 */
@Composable
fun OfferLockedItemView(
    style: AppStyle,
    item: CampaignItem,
    onClicked: () -> Unit,
) {
    // Measured size of the card, used to size the locked overlay on top of it
    val measureSize = remember { mutableStateOf(IntSize.Zero) }
    // Only the first config of the list matching the campaign type is used. An empty list gives
    // null, and the currency then falls back to an empty string.
    val rewardConfig = if (item.type == CampaignType.Time) {
        // Time campaigns read timeConfigs, and every other campaign type reads taskConfigs, so any
        // type other than Time takes this second branch.
        item.timeConfigs.firstOrNull()
    } else {
        item.taskConfigs.firstOrNull()
    }
    // The card tint, the icon background and all texts derive from this one color by changing
    // alpha: 0.1f for the card, 0.3f for the icon and full opacity for the text.
    val color = Color(style.textColor)
    // Used only for the outline of the overlay's play button.
    val borderColor = Color(style.borderColor)

    // Children of this Box are stacked in order, so the overlay declared after the card draws over
    // it.
    Box {
        // No indication is passed, so taps on the card show no ripple. The interaction source is
        // remembered so it survives recomposition.
        Box(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(color.copy(alpha = 0.1f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClicked,
            )
            .onGloballyPositioned {
                // The size is only known after layout. On the first frame it is still
                // IntSize.Zero, so the overlay has zero size until this write triggers a
                // recomposition.
                measureSize.value = it.size
            }) {

            // The banner is drawn only when topImageUrl is non-null. It is cropped to fill an
            // 80dp-high strip across the full card width and aligned to the card's top edge.
            item.topImageUrl?.let {
                // The null content description marks the banner as decorative, so accessibility
                // services skip it.
                AsyncImage(
                    it,
                    null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopStart)
                        .height(80.dp),
                    contentScale = ContentScale.Crop,
                )
            }

            // With a top image the content starts 54dp down, overlapping the 80dp image by 26dp.
            // Without an image it uses the same 12dp as the other sides.
            Box(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        top = item.topImageUrl?.let { 54.dp } ?: 12.dp,
                        end = 12.dp,
                        bottom = 12.dp
                    )
                    .fillMaxWidth()
            ) {
                // Holds the details row and the reward row, 16dp apart.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // This 12dp padding adds to the enclosing 12dp, so the icon sits 24dp in from
                    // the card's start edge. Without a banner, the icon and the text column both
                    // start 24dp from the top, since the column's top padding is then 0.
                    Row(
                        modifier = Modifier
                            .padding(12.dp)
                            .fillMaxWidth()
                    ) {
                        // The icon's placeholder or background tint is the text color at 30%
                        // alpha.
                        IconImage(
                            item.iconImageUrl,
                            color.copy(alpha = 0.3f),
                        )

                        // The extra 16dp applies only with a top image. The text column then
                        // starts at 54 + 12 + 16 = 82dp, just below the 80dp image, while the icon
                        // starts at 66dp and overlaps the image.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 16.dp,
                                    top = item.topImageUrl?.let { 16.dp } ?: 0.dp
                                ),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // The app name is bold through typefaceTextStyle, has size 24 through
                            // textSizeSp, and wraps to at most two lines.
                            Text(
                                item.appName,
                                color = color,
                                fontSize = textSizeSp(24),
                                textAlign = TextAlign.Start,
                                maxLines = 2,
                                style = typefaceTextStyle(style.typeface, FontWeight.Bold),
                            )

                            // A null or empty publisher name adds no line, so the description
                            // moves up.
                            item.publisherName?.takeIf { it.isNotEmpty() }?.let {
                                // The publisher name is limited to one line at size 13 in the
                                // plain style.
                                Text(
                                    it,
                                    color = color,
                                    fontSize = textSizeSp(13),
                                    textAlign = TextAlign.Start,
                                    maxLines = 1,
                                    style = plainTextStyle(style.typeface),
                                )
                            }

                            // Like the publisher line, the description is skipped when null or
                            // empty; it gets up to two lines at size 11.
                            item.description?.takeIf { it.isNotEmpty() }?.let {
                                Text(
                                    it,
                                    color = color,
                                    fontSize = textSizeSp(11),
                                    textAlign = TextAlign.Start,
                                    maxLines = 2,
                                    style = plainTextStyle(style.typeface),
                                )
                            }
                        }
                    }
                    // The 24dp start padding plus the enclosing 12dp puts the reward texts 36dp
                    // from the card's start edge. The 12dp bottom padding plus the enclosing 12dp
                    // ends them 24dp above the card's bottom, the same inset the overlay's button
                    // keeps from the bottom-end corner.
                    Row(
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(start = 24.dp, bottom = 12.dp),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // Both texts here are single-line, so a long currency or info text is cut
                        // at the edge of this column rather than wrapping.
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            // The reward line is always shown, even when there is no config and
                            // the currency is an empty string.
                            Text(
                                AppTextKey.apt_locked_reward_point.format(
                                    rewardConfig?.currency ?: ""
                                ),
                                color = color,
                                fontSize = textSizeSp(16),
                                textAlign = TextAlign.Start,
                                maxLines = 1,
                                style = typefaceTextStyle(style.typeface, FontWeight.Bold),
                            )
                            // The second reward line is the locked-reward info text, formatted
                            // with no arguments.
                            Text(
                                AppTextKey.apt_locked_reward_info.format(),
                                color = color,
                                fontSize = textSizeSp(13),
                                textAlign = TextAlign.Start,
                                maxLines = 1,
                                style = plainTextStyle(style.typeface),
                            )
                        }
                        // This empty box takes the other half of the row's width, so the reward
                        // texts never take more than half of it.
                        Box(modifier = Modifier.weight(1f)) {}
                    }
                }
            }
        }

        // Locked overlay covering the measured card area
        Box(
            modifier = Modifier
                .size(
                    pxToDp(measureSize.value.width),
                    pxToDp(measureSize.value.height)
                )
                .clip(RoundedCornerShape(16.dp))
                .background(Color(style.backgroundColor).copy(alpha = 0.8f))
        ) {
            // The button is placed in the overlay's bottom-end corner, 24dp in from the edges, and
            // calls the same onClicked as the card.
            AptOutlineButton(
                AptButtonStyle(
                    borderColor = borderColor,
                    backgroundColor = Color.Transparent,
                    contentPadding = PaddingValues(6.dp)),
                contentStyle = AptButtonContentStyle(
                    textSize = 14,
                    color = color,
                    typeface = style.typeface,
                    painter = painterResource(id = R.drawable.aptlab_locked_small)),
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomEnd)
                    .padding(24.dp),
                text = AppTextKey.apt_button_play.format(),
                onClick = onClicked
            )
        }
    }
}
