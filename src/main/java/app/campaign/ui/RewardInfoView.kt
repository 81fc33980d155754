/*
 * Draws a reward strip for one campaign: the left side shows the first reward config's points and
 * currency, and the right side shows the item's total points. A divider sits between them, and
 * when a multiplier is given it carries a badge. RewardInfoView computes two remembered values
 * from the item and the multiplier, then hands the multiplier to GoldMultiplierIcon for that
 * badge. All colors and the typeface come from the AppStyle passed in.
 */
package app.campaign.ui

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.promotion.model.CampaignType
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import app.model.AppTextKey as APTTextKey
import res.R
import app.style.AppStyle
import app.ui.util.localizedString
import app.ui.util.plainTextStyle
import app.ui.util.scaledFontSize
import app.ui.util.textStyle
import kotlin.math.ceil

@Composable
fun RewardInfoView(
    style: AppStyle,
    modifier: Modifier,
    item: CampaignItem,
    multiplier: Float?,
) {
    // Time campaigns read timeConfigs and every other type reads taskConfigs. An empty list gives
    // null, which later shows 0 points and an empty currency. The value is recomputed only when
    // the item changes.
    val reward = remember(item) {
        val configs = if (item.type == CampaignType.Time) item.timeConfigs else item.taskConfigs
        configs.firstOrNull()
    }
    // Divides the task and time points by the multiplier, adds the special reward points without
    // scaling, then rounds up. Example: task 30, time 20, multiplier 1.5 and special 7 give 50 /
    // 1.5 + 7 = 40.33, shown as 41. A null multiplier divides by 1.
    val initialRewardPoints = remember(item, multiplier) {
        val points = (item.activeTaskPoints.total + item.timePoints.total) /
            (multiplier ?: 1f) + item.specialRewardPoints.total
        ceil(points).toInt()
    }
    // IntrinsicSize.Min gives the row the height of its tallest child, so the middle Box's
    // fillMaxHeight stretches only to that height and not to the whole parent.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .background(Color(style.textColor).copy(alpha = 0.1f)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CurrencyIconImage(
                style = style,
                modifier = Modifier.size(20.dp),
            )
            Column {
                // Shows the first config's points and currency through the apt_reward_info format.
                Text(
                    text = localizedString(
                        APTTextKey.apt_reward_info,
                        reward?.points ?: 0,
                        reward?.currency ?: "",
                    ),
                    color = Color(style.textColor),
                    fontSize = scaledFontSize(14),
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = textStyle(style.typeface, FontWeight.Bold),
                )
                // Only the Task type gets the task label; any other type, Time included, gets the
                // time label.
                Text(
                    text = if (item.type == CampaignType.Task) localizedString(APTTextKey.apt_initial_reward_task)
                    else localizedString(APTTextKey.apt_initial_reward_time),
                    color = Color(style.textColor),
                    fontSize = scaledFontSize(12),
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = plainTextStyle(style.typeface),
                )
            }
        }

        // Vertical separator with the multiplier badge centered on it
        Box(
            modifier = Modifier.fillMaxHeight().wrapContentWidth(),
        ) {
            // The Divider is drawn first and the badge after it in the same Box, so the badge
            // overlaps the line at its center.
            Divider(
                modifier = Modifier.fillMaxHeight()
                    .width(2.dp)
                    .background(Color(style.textColor).copy(alpha = 0.2f))
                    .align(Alignment.Center),
            )
            if (multiplier != null) {
                GoldMultiplierIcon(
                    style = style,
                    modifier = Modifier.align(Alignment.Center),
                    multiplier = multiplier
                )
            }
        }

        Row(
            modifier = Modifier.padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CurrencyIconImage(
                style = style,
                modifier = Modifier.size(20.dp),
            )
            Column {
                // The struck-through amount is the pre-multiplier total from initialRewardPoints.
                // Without a multiplier the right side shows only the total and its label.
                if (multiplier != null) {
                    Text(
                        text = localizedString(
                            APTTextKey.apt_reward_info,
                            initialRewardPoints,
                            reward?.currency ?: "",
                        ),
                        color = Color(style.textColor),
                        fontSize = scaledFontSize(12),
                        textAlign = TextAlign.Start,
                        maxLines = 1,
                        style = textStyle(style.typeface, FontWeight.Bold)
                            .copy(textDecoration = TextDecoration.LineThrough),
                    )
                }
                // Uses the item's own total, which is not derived from reward. It takes the
                // highlight color only when a multiplier applies.
                Text(
                    text = localizedString(
                        APTTextKey.apt_reward_info,
                        item.totalPoints.total,
                        reward?.currency ?: "",
                    ),
                    color = if (multiplier != null) Color(style.highlightColor)
                    else Color(style.textColor),
                    fontSize = scaledFontSize(14),
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = textStyle(style.typeface, FontWeight.Bold),
                )
                Text(
                    text = localizedString(APTTextKey.apt_reward_in_total),
                    color = Color(style.textColor),
                    fontSize = scaledFontSize(12),
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = plainTextStyle(style.typeface),
                )
            }
        }
    }
}

/**
 * Draws a 32dp medal badge with the multiplier value centered over the image.
 */
@Composable
fun GoldMultiplierIcon(
    style: AppStyle,
    modifier: Modifier,
    multiplier: Float,
) {
    // The caller's modifier is applied before size and shadow, so its alignment is kept. A shadow
    // with nonzero elevation clips the content to the 14dp rounded shape by default.
    Box(
        modifier = modifier.size(32.dp)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(14.dp),
                ambientColor = colorResource(R.color.theme_color_background),
                spotColor = colorResource(R.color.theme_color_background),
            ),
    ) {
        // A null contentDescription makes accessibility skip the image, leaving the text to carry
        // the value.
        Image(
            painter = painterResource(R.drawable.apt_icon_medal_cash),
            contentDescription = null,
        )
        // A whole multiplier prints with no decimals and any other with one, so 2.0 shows "X2" and
        // 1.5 shows "X1.5". String.format uses the default locale, so the decimal separator can be
        // a comma.
        Text(
            text = if (multiplier % 1.0 == 0.0) "X%.0f".format(multiplier)
            else "X%.1f".format(multiplier),
            modifier = Modifier.align(Alignment.Center),
            color = Color(style.textColor),
            fontSize = scaledFontSize(13),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = textStyle(style.typeface, FontWeight.Bold),
        )
    }
}
