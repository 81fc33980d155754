/*
 * Renders a collapsible list of campaign offers with Jetpack Compose. SecondChanceNotificationBar
 * holds the expanded flag, draws a header that toggles it, and passes the flag and a way to set it
 * to true down to SecondChanceDropDownView. The drop-down shows the first campaign as a card in
 * both states. Below that card it draws two shrinking bars while collapsed, or the remaining
 * campaigns while expanded. SecondChanceItemView draws each card, and a chosen campaign reaches
 * the caller only through onSelect.
 */
package campaign.active

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import app.model.AppDrawable as AppIcons
import coil.compose.AsyncImage
import app.model.AppTextKey
import app.style.AppStyle
import app.ui.util.appText
import app.ui.util.sizeInSp
import app.ui.util.textStyle
import app.ui.viewmodels.LocalTrackingViewModel

/**
 * Draws one campaign as a full-width card: the icon on the left, the name in the middle and an
 * arrow on the right. The caller's onClick decides what a tap does.
 */
@Composable
fun SecondChanceItemView(
    style: AppStyle,
    campaign: CampaignItem,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .border(2.dp, Color(style.accentColor), RoundedCornerShape(16.dp))
            .background(Color(style.cardColor), RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The icon loads asynchronously from the campaign URL. It has no content description, so
        // accessibility services skip it. The 18dp padding sits outside the 42dp size, so the icon
        // takes a 78dp slot. The border and the clip use the same 12dp radius so their corners
        // match.
        AsyncImage(
            model = campaign.iconImageUrl,
            contentDescription = null,
            modifier = Modifier
                .padding(18.dp)
                .size(42.dp)
                .border(
                    BorderStroke(2.dp, Color(style.primaryColor).copy(alpha = 0.3f)),
                    RoundedCornerShape(12.dp)
                )
                .clip(RoundedCornerShape(12.dp)),
        )

        // weight(1f) gives the name all the width left over after the icon and the arrow. A long
        // name wraps to two lines and then ends in an ellipsis instead of pushing the arrow off
        // the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                campaign.appName,
                color = Color(style.primaryColor),
                fontSize = sizeInSp(16),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = textStyle(style.fontFamily, FontWeight.Bold)
            )
        }
        // With 12dp padding around a 32dp icon, the arrow takes a 56dp slot.
        Icon(
            painterResource(AppIcons.itemArrow),
            contentDescription = null,
            modifier = Modifier
                .padding(12.dp)
                .size(32.dp),
            tint = Color(style.primaryColor)
        )
    }
}

/**
 * Shows the offer header and the drop-down, and owns whether the list is expanded.
 */
@Composable
internal fun SecondChanceNotificationBar(
    style: AppStyle,
    campaigns: List<CampaignItem>,
    onSelect: (CampaignItem) -> Unit
) {
    // An empty list returns before any remember call, so nothing is drawn. If the list later fills
    // again, expanded starts over at false.
    if (campaigns.isEmpty()) return

    val trackingViewModel = LocalTrackingViewModel.current
    // The state uses remember, not rememberSaveable, so it resets to collapsed when this
    // composable leaves the composition.
    var expanded by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(top = 32.dp)) {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // A header tap flips the state. The analytics event fires only on a tap that
                    // opens the list, never on one that closes it.
                    expanded = !expanded
                    if (expanded) {
                        trackingViewModel.trackEvent(AnalyticsEvent.SecondChanceBarExtended, null)
                    }
                },
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .background(Color(style.chipColor), RoundedCornerShape(50))
            ) {
                Text(
                    text = appText(AppTextKey.apt_second_chance_title),
                    modifier = Modifier.padding(8.dp),
                    color = Color(style.cardColor),
                    fontSize = sizeInSp(14),
                    textAlign = TextAlign.Start,
                    style = textStyle(style.fontFamily, FontWeight.Bold)
                )
            }
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The count covers every campaign, including the first one that is always visible.
                // For example, three campaigns pass 3 even though two of them are hidden while
                // collapsed.
                Text(
                    text = appText(AppTextKey.apt_second_chance_offer_count, campaigns.size),
                    color = Color(style.accentColor),
                    fontSize = sizeInSp(15),
                    textAlign = TextAlign.Start,
                    style = textStyle(style.fontFamily)
                )
                Icon(
                    painterResource(if (expanded) AppIcons.collapse else AppIcons.expand),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.CenterVertically),
                    tint = Color(style.accentColor)
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        SecondChanceDropDownView(
            style = style,
            campaigns = campaigns,
            expanded = expanded,
            onExpand = { expanded = true },
            onSelect = onSelect
        )
    }
}

/**
 * Splits the list into the first campaign and the rest. The expanded flag comes from the caller,
 * and this view can only ask to open through onExpand.
 */
@Composable
internal fun SecondChanceDropDownView(
    style: AppStyle,
    campaigns: List<CampaignItem>,
    expanded: Boolean,
    onExpand: () -> Unit,
    onSelect: (CampaignItem) -> Unit
) {
    Column {
        // Both values are recomputed only when campaigns changes. For example, [A, B, C] gives
        // first A and remaining [B, C], while [A] gives remaining empty, so expanding shows
        // nothing more.
        val firstCampaign = remember(campaigns) { campaigns.firstOrNull() }
        val remaining = remember(campaigns) { campaigns.drop(1) }

        // The first item expands the list while collapsed and selects once expanded
        firstCampaign?.let { campaign ->
            SecondChanceItemView(
                style = style,
                campaign = campaign,
                onClick = {
                    if (expanded) {
                        onSelect(campaign)
                    } else {
                        onExpand()
                    }
                }
            )
        }
        // Collapsed: two narrowing bars drawn beneath the first item
        AnimatedVisibility(visible = !expanded) {
            // The bars are 12dp tall at 80 and 60 percent width, each below a 1dp gap, adding 26dp
            // of height. Together they hint that more cards are stacked behind the first one.
            Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                Spacer(modifier = Modifier.height(1.dp))
                Box(
                    modifier = Modifier
                        .height(12.dp)
                        .fillMaxWidth(0.8f)
                        .align(Alignment.CenterHorizontally)
                        .background(
                            Color(style.primaryColor).copy(alpha = 0.2f),
                            RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp)
                        )
                )
                Spacer(modifier = Modifier.height(1.dp))
                Box(
                    modifier = Modifier
                        .height(12.dp)
                        .fillMaxWidth(0.6f)
                        .align(Alignment.CenterHorizontally)
                        .background(
                            Color(style.primaryColor).copy(alpha = 0.2f),
                            RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp)
                        )
                )
            }
        }
        // While expanded, each remaining campaign gets its own card 8dp below the one before it,
        // and a tap on it selects that campaign directly.
        AnimatedVisibility(visible = expanded) {
            Column { for (campaign in remaining) {
                Box(modifier = Modifier.padding(top = 8.dp)) {
                    SecondChanceItemView(
                        style = style,
                        campaign = campaign,
                        onClick = { onSelect(campaign) }
                    )
                }
            } }
        }
    }
}
