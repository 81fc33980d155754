/*
 * Renders one campaign offer as a clickable rounded card. OfferAppItemView places its content
 * inside ShadowBox, which draws the card and, when a reward multiplier is given, adds a border and
 * a primary-coloured glow behind it. SpecialTimeIndicatorView adds a countdown pill. Fields of the
 * CampaignItem go into the texts, images, RewardInfoView and two buttons, and each of the three
 * click callbacks receives that same item back. The only state is the card size held in ShadowBox:
 * onSizeChanged writes it after layout, and the next composition reads it to give the glow its
 * height.
 */
package app.offer.ui

import app.campaign.ui.AptOutlineButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.R
import app.ui.util.pxToDp
import app.ui.util.splitDuration
import app.ui.util.stringResource
import app.ui.util.textSize
import app.ui.util.textStyle
import app.campaign.ui.AptButton
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.IconImage
import app.campaign.ui.RewardInfoView
import app.model.AppTextKey
import app.style.AppStyle
import coil.compose.AsyncImage
import com.fentavio.tellalio.data.entity.ui.CampaignItem

/**
 * Draws a pill with a filled icon cap on the left, then a title and a countdown label in the
 * primary and text colours. timeLeft is passed to splitDuration unchanged, so its unit is whatever
 * that function expects.
 */
@Composable
fun SpecialTimeIndicatorView(
    style: AppStyle,
    timeLeft: Long,
) {
    // The first three components are taken by position, and the label choice below treats them as
    // day, hour and minute counts.
    val (d, h, m) = timeLeft.splitDuration()

    // Padding comes before background, so the 10% primary tint is inset 12dp on each side rather
    // than filling the padding; RoundedCornerShape(50) is percent-based, which gives fully round
    // ends.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .background(Color(style.primary).copy(alpha = 0.1f), RoundedCornerShape(50)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the start corners are rounded so this block fills the left cap of the pill; its
        // size comes from the icon, 14dp plus 8dp padding per side, which is 30dp square.
        Box(
            modifier = Modifier
                .background(
                    Color(style.primary),
                    RoundedCornerShape(topStartPercent = 50, bottomStartPercent = 50)
                )
        ) {
            Image(
                painter = painterResource(R.drawable.apt_ic_special_time),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(14.dp)
            )
        }

        // weight(1f) gives the title and label all the width left after the icon cap.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 2.dp)
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = stringResource(AppTextKey.apt_active_progress_title_special_active),
                fontSize = textSize(14),
                style = textStyle(style.typeface),
                color = Color(style.primary),
                textAlign = TextAlign.Start,
                maxLines = 1
            )

            // Shows the largest non-zero unit of the remaining time
            val label = when {
                // Example: with d at 0 and h at 3 the hour text is built with 3; when d and h are
                // both 0 the minute text is used even if m is also 0.
                d > 0 -> stringResource(AppTextKey.apt_countdown_short_day, d.toInt())
                h > 0 -> stringResource(AppTextKey.apt_countdown_short_hour, h.toInt())
                else -> stringResource(AppTextKey.apt_countdown_short_minute, m.toInt())
            }

            Text(
                text = label,
                fontSize = textSize(13),
                style = textStyle(style.typeface),
                color = Color(style.textPrimary),
                textAlign = TextAlign.Start,
                maxLines = 1
            )
        }
    }
}

/**
 * Wraps content in a rounded card whose whole area runs onClick. When pinned, a glow box and a
 * thin primary border are added, and the content lambda runs inside the card box, so BoxScope
 * alignment refers to the card.
 */
@Composable
fun ShadowBox(
    style: AppStyle,
    modifier: Modifier = Modifier,
    pinned: Boolean,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // Measured size of the card, used to size the glow behind it
    var cardSize by remember { mutableStateOf(IntSize.Zero) }
    // Remembered so one source survives recomposition; with indication set to null, a press draws
    // no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
    ) {

        // Declared before the card so the glow is drawn behind it. On the first frame cardSize is
        // zero, so the glow has no height until the card has been measured once.
        if (pinned) {
            // Aligned to the bottom and moved up 10dp so that its 20dp shadow shows mostly above
            // the card top; only height is taken from cardSize because both this box and the card
            // fill the width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(cardSize.height.pxToDp())
                    .offset(x = 0.dp, y = (-10).dp)
                    .shadow(
                        elevation = 20.dp,
                        shape = RoundedCornerShape(16.dp),
                        ambientColor = Color(style.primary),
                        spotColor = Color(style.primary)
                    )
                    .align(Alignment.BottomCenter)
            )
        }

        // Clipping to the same 16dp shape used by the border and glow keeps the background and any
        // content, such as a top image, inside the rounded corners.
        val cardModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(16.dp))

        // The background is surface blended 10% toward textPrimary at 10% alpha, a faint tint.
        // onSizeChanged comes last and records this box's measured size; writing cardSize triggers
        // the recomposition that sizes the glow.
        Box(
            modifier = (if (pinned) {
                cardModifier.border(
                    0.5.dp,
                    Color(style.primary).copy(alpha = 0.5f),
                    RoundedCornerShape(16.dp)
                )
            } else {
                cardModifier
            })
                .background(
                    lerp(
                        Color(style.surface),
                        Color(style.textPrimary).copy(alpha = 0.1f),
                        0.1f
                    )
                )
                .onSizeChanged { cardSize = it }
        ) {
            content()
        }
    }
}

/**
 * Builds the offer card. A non-null rewardMultiplier both pins the card and goes to
 * RewardInfoView; each button and the card itself pass item to their own callback.
 */
@Composable
fun OfferAppItemView(
    style: AppStyle,
    item: CampaignItem,
    rewardMultiplier: Float? = null,
    onContainerClick: (CampaignItem) -> Unit,
    onDetailClick: (CampaignItem) -> Unit,
    onPlayClick: (CampaignItem) -> Unit,
) {
    ShadowBox(
        style = style,
        modifier = Modifier.fillMaxWidth(),
        pinned = rewardMultiplier != null,
        onClick = {
            onContainerClick(item)
        }) {
        // The optional top image is 80dp high, cropped to fill, and aligned to the card top.
        item.topImageUrl?.let {
            AsyncImage(
                model = it,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .height(80.dp),
                contentScale = ContentScale.Crop
            )
        }
        // With a top image, content starts 54dp down, so the icon row overlaps the lower part of
        // the image. Example: 54dp padding plus 12dp row padding puts the icon at 66dp, and the
        // extra 16dp column padding puts the title at 82dp, just below the 80dp image. Without an
        // image, both start at 24dp.
        Box(
            modifier = Modifier
                .padding(
                    start = 12.dp,
                    top = (if (item.topImageUrl != null) 54 else 12).dp,
                    end = 12.dp,
                    bottom = 12.dp
                )
                .fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = if (item.topImageUrl != null) 16.dp else 0.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Text(
                            text = item.appName,
                            fontSize = textSize(24),
                            style = textStyle(style.typeface, FontWeight.Bold),
                            color = Color(style.textPrimary),
                            textAlign = TextAlign.Start,
                            maxLines = 2
                        )

                        // Shown only when the description is non-null and not empty, cut to one
                        // line.
                        item.description?.takeIf { it.isNotEmpty() }?.let {
                            Text(
                                text = it,
                                fontSize = textSize(13),
                                style = textStyle(style.typeface),
                                color = Color(style.textPrimary),
                                textAlign = TextAlign.Start,
                                maxLines = 1
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    // The icon sits at the end of the header after a fixed 16dp gap, while the
                    // weighted text column takes the remaining width.
                    IconImage(item.iconImageUrl, Color(style.textPrimary).copy(alpha = 0.3f))
                }

                // The countdown is shown only while special rewards exist
                item.specialTimeLeft?.takeIf { item.specialRewardConfigs.isNotEmpty() }?.let { timeLeft ->
                    SpecialTimeIndicatorView(style = style, timeLeft = timeLeft)
                }

                item.note?.takeIf { it.isNotEmpty() }?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(horizontal = 12.dp),
                        fontSize = textSize(11),
                        style = textStyle(style.typeface),
                        color = Color(style.textPrimary),
                        textAlign = TextAlign.Start,
                        maxLines = 2
                    )
                }

                // The pill clip is passed as RewardInfoView's modifier, together with the item and
                // the same multiplier that decides pinning.
                RewardInfoView(style, Modifier.clip(RoundedCornerShape(50)), item, rewardMultiplier)

                // Both buttons carry weight(1f), so they share the row width equally.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The detail button takes a primary background with textPrimary text.
                    AptOutlineButton(
                        buttonStyle = AptButtonStyle(
                            backgroundColor = Color(style.primary)
                        ),
                        contentStyle = AptButtonContentStyle(
                            textSize = 14, color = Color(style.textPrimary), typeface = style.typeface
                        ),
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f),
                        text = stringResource(AppTextKey.apt_button_detail),
                        onClick = {
                            onDetailClick(item)
                        }
                    )
                    // The play button takes a primary border with primary-coloured text.
                    AptOutlineButton(
                        buttonStyle = AptButtonStyle(
                            borderColor = Color(style.primary)
                        ),
                        contentStyle = AptButtonContentStyle(
                            textSize = 14, color = Color(style.primary), typeface = style.typeface
                        ),
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f),
                        text = stringResource(AppTextKey.apt_button_play),
                        onClick = {
                            onPlayClick(item)
                        }
                    )
                }
            }
        }
    }
}

// The server sends no note with a campaign, so the card shows none.
private val CampaignItem.note: String? get() = null
