/*
 * Draws a campaign's special-offer section: a header band with the base reward row, then a status
 * line and a countdown for the section's end time, then one LevelView per special tier, each timed
 * by its own end timestamp. The time-left values are read through Duration state delegates, so a
 * change in them recomposes the text, the countdown and the tier flags. When the item carries a
 * second-chance group, a lock overlay is stacked over the section in the same Box and sized from
 * the column's measured height. Its button hides the overlay locally and asks the view model to
 * unlock that group for the item.
 */
package campaign.detail.rewards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.fentavio.tellalio.R
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import app.ui.viewmodels.LocalViewModel
import app.style.AppStyle
import app.model.AppTextKey
import app.campaign.ui.CountDown
import app.campaign.ui.AptOutlineButton
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptButtonContentStyle
import app.ui.util.Duration
import app.ui.util.pxToDp
import app.ui.util.regularTextStyle
import app.ui.util.scaledSp
import app.ui.util.stringResource
import app.ui.util.textStyle

@Composable
internal fun OfferSpecialRewardsView(style: AppStyle, item: CampaignItem) {
    // With no tiers, nothing is drawn: no header, no countdown and no lock overlay.
    if (item.specialRewardTiers.isEmpty())
        // Because this return comes before the remember calls, an item that changes between having
        // and lacking tiers drops columnSize and lockedGroupId, and they start fresh when tiers
        // return.
        return

    // Time left until specialEndTime. It drives both the active/inactive text and the countdown
    // below.
    val specialTimeLeft: Long by Duration(item.specialEndTime, 60000L)
    // Written only by onSizeChanged on the rewards column and read only by the overlay's height.
    var columnSize by remember { mutableStateOf(IntSize.Zero) }
    // Keyed on blockSecondChanceGroup: a new value reseeds the state, so the overlay comes back if
    // the item gets a new non-null group. Null means no overlay.
    var lockedGroupId: Int? by remember(item.blockSecondChanceGroup) { mutableStateOf(item.blockSecondChanceGroup) }

    // A Box takes the size of its largest child, so while the overlay shows the section grows by
    // the overlay's extra 12dp: a 400dp column gives a 412dp overlay and a 412dp Box.
    Box {
        // Reports its measured size so the lock overlay drawn above it in the Box can match its
        // height.
        Column(
            Modifier.onSizeChanged { columnSize = it },
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The header and the base reward row have their own Column, so the outer 8dp spacing
            // does not open a gap between them.
            Column {
                // Only the top corners are rounded, leaving the band's bottom edge square against
                // the reward row beneath it.
                Row(
                    Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .background(
                            Color(style.primaryColor),
                            RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                        ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The same icon is placed on both sides of the title, and the row's Center
                    // arrangement keeps the group centred.
                    Image(painterResource(R.drawable.ic_special_offer), null, Modifier.size(24.dp))
                    // The row wraps its height, so the 12dp padding around this single-line title
                    // sets the band's height.
                    Text(
                        stringResource(AppTextKey.apt_detail_task_special_offer),
                        Modifier.padding(12.dp),
                        color = Color(style.secondaryColor),
                        fontSize = scaledSp(17),
                        textAlign = TextAlign.Start,
                        maxLines = 1,
                        style = textStyle(style.typeface, FontWeight.Bold)
                    )
                    Image(painterResource(R.drawable.ic_special_offer), null, Modifier.size(24.dp))
                }
                // The base reward row is shown only when the item has a reward. The special header
                // still renders without it.
                if (item.rewardItem != null) {
                    RewardEntry(style, item, false)
                }
            }
            // Switches to the inactive text once specialTimeLeft is no longer positive.
            Text(
                text = stringResource(
                    if (specialTimeLeft > 0) AppTextKey.apt_detail_special_active
                    else AppTextKey.apt_detail_special_inactive
                ),
                modifier =
                    Modifier
                        .padding(horizontal = 32.dp)
                        .fillMaxWidth(),
                color = Color(style.textColor).copy(alpha = 0.7f),
                fontSize = scaledSp(14),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = regularTextStyle(style.typeface)
            )
            // CountDown reads the same specialTimeLeft as the status text, so the two change
            // together.
            CountDown(
                style,
                Modifier.align(Alignment.CenterHorizontally),
                specialTimeLeft
            )
            // The tier list adds 12dp side padding and its own 8dp gaps inside the section's
            // spacing.
            Column(
                Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tiers are drawn in list order; the list is never empty here because of the early
                // return.
                for (tier in item.specialRewardTiers) {
                    // Each tier tracks its own endTimestamp, separate from the section-wide
                    // specialEndTime.
                    val tierTimeLeft: Long by Duration(tier.endTimestamp, 60000L)
                    // A tier is drawn as active while its time left is nonzero.
                    LevelView(style, tier, tierTimeLeft != 0L, Color(style.primaryColor))
                }
            }
        }
        // Lock overlay covering the rewards column while a second-chance group is set
        lockedGroupId?.also { id ->
            val viewModel = LocalViewModel.current
            // The overlay has no size of its own; it is sized to the measured rewards column plus
            // 12dp. On the first frame columnSize is still zero, so the overlay is only 12dp tall
            // until onSizeChanged reports the real height.
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(12.dp + pxToDp(columnSize.height))
                    .background(Color(style.secondaryColor).copy(alpha = 0.85f)),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The lock icon, title, description and button are centred together vertically by
                // the column's arrangement, 12dp apart.
                Icon(
                    painterResource(R.drawable.ic_lock),
                    null,
                    Modifier.size(80.dp),
                    tint = Color(style.textColor)
                )
                // The title and description both span the overlay's width inside 12dp side
                // padding, centred.
                Text(
                    stringResource(AppTextKey.apt_second_chance_lock_title),
                    Modifier.padding(horizontal = 12.dp).fillMaxWidth(),
                    color = Color(style.textColor),
                    fontSize = scaledSp(24),
                    textAlign = TextAlign.Center,
                    style = textStyle(style.typeface, FontWeight.Bold)
                )
                Text(
                    stringResource(AppTextKey.apt_second_chance_lock_desc),
                    Modifier.padding(horizontal = 12.dp).fillMaxWidth(),
                    color = Color(style.textColor),
                    fontSize = scaledSp(14),
                    textAlign = TextAlign.Center,
                    style = regularTextStyle(style.typeface)
                )
                // The click handler needs both item.id and the group id captured by also for
                // unlockSecondChance.
                AptOutlineButton(
                    AptButtonStyle(backgroundColor = Color(style.buttonColor)),
                    AptButtonContentStyle(20, Color(style.secondaryColor), style.typeface),
                    Modifier.padding(horizontal = 12.dp).fillMaxWidth().wrapContentHeight(),
                    text = stringResource(AppTextKey.apt_second_chance_lock_cta_text)
                ) {
                    // Clearing the local state hides the overlay at once, without waiting for item
                    // to change.
                    lockedGroupId = null
                    // Uses id captured when the overlay was composed, not the possibly cleared
                    // lockedGroupId.
                    viewModel.unlockSecondChance(item.id, id)
                }
            }
        }
    }
}
