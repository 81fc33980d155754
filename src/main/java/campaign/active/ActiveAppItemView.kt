/*
 * Renders one campaign entry as a rounded card with four parts: a header with icon, name and
 * optional publisher, a total-points progress bar, an optional special-reward block with its own
 * countdown and bar, and two buttons. Colors, fonts and texts come from the passed AppStyle and
 * localized keys. Each user action hands the same CampaignItem back to one of three callbacks. The
 * only state kept across recompositions is the remembered interaction source of the card click.
 */
package campaign.active

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptOutlineButton
import app.campaign.ui.LevelProgressBar
import coil.compose.AsyncImage
import app.model.AppTextKey
import app.style.AppStyle
import app.ui.util.defaultTextStyle
import app.ui.util.localizedString
import app.ui.util.scaledSp
import app.ui.util.textStyle
import app.ui.util.toCountdownTimeParts

import com.fentavio.tellalio.data.entity.ui.CampaignItem

/**
 * Each callback receives the item it was given, so a list can pass one lambda per action for all
 * rows.
 */
@Composable
internal fun ActiveAppItemView(
    style: AppStyle,
    item: CampaignItem,
    onDetailClick: (CampaignItem) -> Unit,
    onContainerClick: (CampaignItem) -> Unit,
    onPlayButtonClick: (CampaignItem) -> Unit,
) {
    // Clipping to the 16dp radius comes before the background, so the 10% alpha tint of the text
    // color stays inside the rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(style.textColor).copy(alpha = 0.1f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                // A null indication with a remembered interaction source means a tap anywhere on
                // the card shows no ripple. The buttons below consume their own clicks, so tapping
                // them does not reach this handler.
                onContainerClick(item)
            }
    ) {
        // This 12dp padding adds to the header row's own 12dp, placing the icon 24dp from the card
        // edge.
        Box(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth(),
                ) {
                    // Coil loads the icon from the URL with no content description. Its 42dp
                    // square is clipped to the same 16dp radius as the card.
                    AsyncImage(
                        model = item.iconImageUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(42.dp)
                            .clip(RoundedCornerShape(16.dp)),
                    )
                    // The 16dp start padding separates the texts from the icon. The 6dp spacing
                    // appears only when both name and publisher are shown.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {

                        Text(
                            text = item.appName,
                            color = Color(style.textColor),
                            fontSize = scaledSp(20),
                            textAlign = TextAlign.Start,
                            maxLines = 2,
                            style = textStyle(style.font, FontWeight.W500),
                        )
                        // Null and empty publisher names are both skipped, so the column then
                        // holds only the name and no gap.
                        if (item.publisherName.isNullOrEmpty().not()) {
                            // orEmpty turns the nullable property into a String for Text. The
                            // check above already rules out null here.
                            Text(
                                text = item.publisherName.orEmpty(),
                                color = Color(style.textColor),
                                fontSize = scaledSp(13),
                                textAlign = TextAlign.Start,
                                maxLines = 1,
                                style = defaultTextStyle(style.font),
                            )
                        }
                    }
                }

                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                ) {
                    // Overall points bar: earned is passed as is, while total is converted with
                    // toLong().
                    LevelProgressBar(
                        style = style,
                        modifier = Modifier,
                        color = Color(style.accentColor),
                        current = item.totalPoints.earned,
                        total = item.totalPoints.total.toLong(),
                    )

                    // The title, countdown and second bar all appear only when the item has at
                    // least one special reward config. An empty list hides the whole block.
                    if (item.specialRewardConfigs.isNotEmpty()) {
                        Column {
                            // Title and countdown sit side by side, 2dp apart. The title uses the
                            // accent color and the countdown or inactive label uses the text
                            // color.
                            Row(
                                modifier = Modifier.padding(top = 2.dp),
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                            ) {
                                Text(
                                    text = localizedString(AppTextKey.apt_active_progress_title_special_active),
                                    color = Color(style.accentColor),
                                    fontSize = scaledSp(14),
                                    textAlign = TextAlign.Start,
                                    maxLines = 1,
                                    style = defaultTextStyle(style.font),
                                )
                                // Remaining time is shown in its largest non-zero unit; without it the inactive label is shown.
                                item.specialTimeLeft?.let { millis ->
                                    val (days, hours, minutes) = millis.toCountdownTimeParts()
                                    // Example: parts of 0 days, 5 hours and 30 minutes pick the
                                    // hour branch and pass 5. Minutes are shown only when days and
                                    // hours are both zero, and that includes zero minutes.
                                    val countdownText = when {
                                        days > 0 -> localizedString(AppTextKey.apt_countdown_short_day, days.toInt())
                                        hours > 0 -> localizedString(AppTextKey.apt_countdown_short_hour, hours.toInt())
                                        else -> localizedString(AppTextKey.apt_countdown_short_minute, minutes.toInt())
                                    }
                                    Text(
                                        text = countdownText,
                                        color = Color(style.textColor),
                                        fontSize = scaledSp(14),
                                        textAlign = TextAlign.Start,
                                        maxLines = 1,
                                        style = defaultTextStyle(style.font),
                                    )
                                } ?: run {
                                    // The let block ends with Text and returns Unit, not null, so
                                    // this branch runs only when specialTimeLeft is null.
                                    Text(
                                        text = localizedString(AppTextKey.apt_active_progress_title_special_inactive),
                                        color = Color(style.textColor),
                                        fontSize = scaledSp(14),
                                        textAlign = TextAlign.Start,
                                        maxLines = 1,
                                        style = defaultTextStyle(style.font),
                                    )
                                }
                            }
                            // Special points bar, using the same accent color and toLong
                            // conversion as the total bar.
                            LevelProgressBar(
                                style = style,
                                modifier = Modifier,
                                color = Color(style.accentColor),
                                current = item.specialRewardPoints.earned,
                                total = item.specialRewardPoints.total.toLong(),
                            )
                        }
                    }
                }
                // weight(1f) on each button splits the width equally, with 10dp between them.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AptOutlineButton(
                        text = localizedString(AppTextKey.apt_button_detail),
                        buttonStyle = AptButtonStyle(borderColor = Color(style.accentColor)),
                        contentStyle = AptButtonContentStyle(
                            textSize = 14,
                            color = Color(style.textColor),
                            typeface = style.font),
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f),
                        onClick = { onDetailClick(item) })
                    // Play is filled with the accent color and labels in onAccentColor. Detail is
                    // only outlined in the accent color and keeps the text color.
                    AptOutlineButton(
                        text = localizedString(AppTextKey.apt_button_play),
                        buttonStyle = AptButtonStyle(backgroundColor = Color(style.accentColor)),
                        contentStyle = AptButtonContentStyle(
                            textSize = 14,
                            color = Color(style.onAccentColor),
                            typeface = style.font),
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f),
                        onClick = { onPlayButtonClick(item) })
                }
            }
        }
    }
}
