package campaign.detail.rewards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fentavio.tellalio.R
import com.fentavio.tellalio.data.entity.ui.CampaignItem as OfferDetailItem
import components.CircularProgressBar
import app.ui.util.preximoSize
import app.ui.util.stringResource
import app.ui.util.textStyleOf
import app.style.AppStyle as ContentStyle

/**
 * Composable function to display the daily rewards view for an offer.
 *
 * @param style The style to apply to the view.
 * @param item The daily rewards item to display.
 */
@Composable
fun OfferDailyRewardsView(style: ContentStyle, item: OfferDetailItem) {
    // The whole section is skipped when there are no daily levels. The progress ring also needs
    // dailyPoints to be non-null, and draws from it.
    if (item.dailyConfigs.isNotEmpty()) {
        Column {
            DailyTitleView(style)
            if (item.dailyPoints != null) DailyProgressView(style, item)
            DailyExtraInfoView(style)
            DailyLevelsView(style, item)
        }
    }
}

/**
 * Composable function to display the title of the daily rewards view.
 *
 * @param style The style to apply to the view.
 */
@Composable
fun DailyTitleView(style: ContentStyle) {
    // Only the top corners are rounded, so this band forms the top edge of the daily section.
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(
                color = Color(style.textColor).copy(alpha = 0.1f),
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The same icon sits on both sides of the centred title. It is decorative, so
        // contentDescription is null.
        Icon(
            painter = painterResource(R.drawable.ic_daily_title),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(style.textColor)
        )

        // The title is limited to one line. With no overflow set, extra text is clipped rather
        // than ellipsised.
        Text(
            text = stringResource(R.string.apt_detail_group_title_daily),
            modifier = Modifier.padding(12.dp),
            color = Color(style.textColor),
            fontSize = 17.preximoSize,
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleOf(style.font, FontWeight.W500)
        )

        Icon(
            painter = painterResource(R.drawable.ic_daily_title),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(style.textColor)
        )
    }
}

/**
 * Composable function to display the progress of the daily rewards.
 *
 * @param style The style to apply to the view.
 * @param item The daily rewards item to display.
 */
@Composable
fun DailyProgressView(style: ContentStyle, item: OfferDetailItem) {
    // This uses the same 10% text-colour tint as the title band but with square corners, so it
    // reads as a continuation below the rounded top.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .background(color = Color(style.textColor).copy(alpha = 0.1f))
    ) {
        // The ring takes its total from dailyPoints.total and its filled amount from
        // dailyPoints.earned.
        CircularProgressBar(
            style,
            Modifier.padding(start = 32.dp, top = 8.dp, end = 32.dp),
            Color(style.progressColor),
            item.dailyPoints.total,
            item.dailyPoints.earned.toInt()
        )
    }
}

/**
 * Composable function to display the extra information of the daily rewards.
 *
 * @param style The style to apply to the view.
 */
@Composable
fun DailyExtraInfoView(style: ContentStyle) {
    Row(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_daily_extra_info),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .align(Alignment.CenterVertically),
            tint = Color(style.textColor)
                .copy(alpha = 0.4f)
        )
        // weight(1f) gives the text all the width the fixed 16dp icon leaves. Longer copy is cut
        // with an ellipsis after three lines.
        Text(
            text = stringResource(R.string.apt_daily_extra_info),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f)
                .align(Alignment.CenterVertically),
            color = Color(style.textColor)
                .copy(alpha = 0.4f),
            fontSize = 10.preximoSize,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = textStyleOf(style.font, FontWeight.W500)
        )
    }
}

/**
 * Composable function to display the levels of the daily rewards.
 *
 * @param style The style to apply to the view.
 * @param item The daily rewards item to display.
 */
@Composable
fun DailyLevelsView(style: ContentStyle, item: OfferDetailItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 12.dp, top = 12.dp, end = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Levels are drawn in list order, 8dp apart. Every level gets true as its third argument.
        item.dailyConfigs.forEach { level ->
            LevelView(style, level, true)
        }
    }
}
