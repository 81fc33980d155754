/*
 * Composable pieces of a campaign detail screen: the play button, description, reward rows, tier
 * lists and a points progress card. Each one turns the AppStyle's ARGB ints into Colors and its
 * typeface into text styles, and takes its texts from localizedString. The tier lists highlight
 * the first tier that is not yet completed.
 */
package campaign.detail.rewards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.campaign.ui.AptButtonContentStyle
import app.campaign.ui.AptButtonStyle
import app.campaign.ui.AptOutlineButton
import app.campaign.ui.LevelProgressBar
import app.campaign.ui.RewardInfoView
import app.model.AppTextKey
import app.style.AppStyle
import app.ui.util.localizedString
import app.ui.util.scaledSp
import app.ui.util.textStyle
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.entity.ui.RewardConfig

/** The floating call to action of the detail screen. */
@Composable
fun PlayCTAView(style: AppStyle, onButtonClicked: () -> Unit) {
    // The button fills the width minus 32 dp on each side, matching the description's insets.
    AptOutlineButton(
        buttonStyle = AptButtonStyle(backgroundColor = Color(style.accentColor)),
        contentStyle = AptButtonContentStyle(18, Color(style.onAccentColor), style.typeface, FontWeight.Bold),
        modifier = Modifier.padding(horizontal = 32.dp).fillMaxWidth(),
        text = localizedString(AppTextKey.apt_button_play),
        onClick = onButtonClicked,
    )
}

@Composable
fun CampaignDescriptionView(style: AppStyle, item: CampaignItem) {
    // Draws nothing when the description is null or empty, so callers need no check first.
    val description = item.description?.takeIf { it.isNotEmpty() } ?: return
    // The text uses textColor at 70% alpha, with its RGB kept.
    Text(
        text = description,
        modifier = Modifier.padding(horizontal = 32.dp).fillMaxWidth(),
        color = Color(style.textColor).copy(alpha = 0.7f),
        fontSize = scaledSp(14),
        style = textStyle(style.typeface),
    )
}

/** What an offer pays, with the promotion's multiplier. */
@Composable
fun OfferInfoView(style: AppStyle, item: CampaignItem, multiplier: Float?) {
    // multiplier is passed through unchanged; RewardEntry below uses the same view with null.
    RewardInfoView(style, Modifier.padding(horizontal = 16.dp), item, multiplier)
}

/** The base reward row of the special rewards section. */
@Composable
fun RewardEntry(style: AppStyle, item: CampaignItem, active: Boolean) {
    // Same view and padding as OfferInfoView, with the multiplier fixed to null.
    RewardInfoView(style, Modifier.padding(horizontal = 16.dp), item, null)
}

/** The time levels and the task levels, each group under its title. */
@Composable
fun renderOfferRewards(style: AppStyle, item: CampaignItem) {
    LevelGroup(style, localizedString(AppTextKey.apt_detail_group_title_time), item.timeTiers)
    // flatMap joins each task tier's visible configs into one list in tier order, e.g. tiers with
    // 2 and 3 visible configs give 5 rows.
    LevelGroup(style, localizedString(AppTextKey.apt_detail_group_title_task), item.taskTiers.flatMap { it.visibleConfigs })
}

@Composable
private fun LevelGroup(style: AppStyle, title: String, levels: List<RewardConfig>) {
    // An empty group draws nothing, not even its title.
    if (levels.isEmpty()) return
    // The first level not completed is the one being played.
    val active = levels.firstOrNull { !it.isCompleted }
    Column(
        Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = Color(style.textColor),
            fontSize = scaledSp(17),
            style = textStyle(style.typeface, FontWeight.Bold),
        )
        for (level in levels) {
            // When every level is completed, active is null, so no row is highlighted.
            LevelView(style, level, level == active)
        }
    }
}

/** An app's points so far out of all it can earn. */
@Composable
fun TaskProgressView(style: AppStyle, item: CampaignItem) {
    // The background is textColor at 5% alpha in a 12 dp rounded shape; padding before it insets
    // the card, and padding after it insets the content.
    Column(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(Color(style.textColor).copy(alpha = 0.05f), RoundedCornerShape(12.dp))
            .padding(12.dp),
    ) {
        Text(
            text = localizedString(AppTextKey.apt_detail_progress_title_task),
            color = Color(style.textColor),
            fontSize = scaledSp(15),
            style = textStyle(style.typeface, FontWeight.Bold),
        )
        // earned is a Long and total an Int, so total is widened before both go to the bar.
        LevelProgressBar(style, Modifier.fillMaxWidth(), Color(style.accentColor), item.totalPoints.earned, item.totalPoints.total.toLong())
    }
}
