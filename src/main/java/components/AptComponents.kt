/*
 * Small Compose pieces for the reward screens, each coloured and set in type from an AppStyle.
 * Timer wraps TimerIcon in a chip. The two progress views turn counts into a fraction from 0 to 1,
 * with guards for empty totals. PromotionSection and RankSection draw a tappable badge, or return
 * before emitting anything when their data is missing or unmatched, so they take no space in the
 * layout.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.model.AppDrawable
import app.promotion.model.PromotionItem
import app.style.AppStyle
import app.ui.util.splitElapsedTime
import app.ui.util.textSize
import app.ui.util.textStyle
import com.fentavio.tellalio.data.entity.UserInfo
import com.peldavex.skapp.R

/** A small clock icon. */
@Composable
fun TimerIcon(style: AppStyle, modifier: Modifier, color: Color) {
    // Decorative, so it has no content description; the tint recolours the drawable to the given
    // colour.
    Icon(painterResource(AppDrawable.timeIcon), contentDescription = null, modifier = modifier, tint = color)
}

/** A chip with a clock and the time left ([timeLeft] in ms, shown as d/h/m). */
@Composable
fun Timer(style: AppStyle, modifier: Modifier, timeLeft: Long, backgroundColor: Color) {
    // splitElapsedTime splits the remaining time into days, hours and minutes.
    val (d, h, m) = timeLeft.splitElapsedTime()
    Row(
        modifier = modifier.background(backgroundColor, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TimerIcon(style, Modifier.size(12.dp), Color(style.onAccentColor))
        // Minutes are dropped once there are days: 1 d 3 h 20 m shows "1d 3h", while 3 h 20 m
        // shows "3h 20m".
        Text(
            text = if (d > 0) "${d}d ${h}h" else "${h}h ${m}m",
            modifier = Modifier.padding(start = 4.dp),
            color = Color(style.onAccentColor),
            fontSize = textSize(12),
            style = textStyle(style.typeface, FontWeight.Bold),
        )
    }
}

/** A ring filled by [completed] of [total]. */
@Composable
fun CircularProgressBar(style: AppStyle, modifier: Modifier, color: Color, total: Int, completed: Int) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // A zero total gives an empty ring instead of dividing by zero; 3 of 4 gives 0.75.
        CircularProgressIndicator(
            progress = { if (total > 0) completed.toFloat() / total else 0f },
            modifier = Modifier.size(64.dp),
            color = color,
            trackColor = Color(style.textColor).copy(alpha = 0.1f),
        )
        Text("$completed/$total", color = Color(style.textColor), fontSize = textSize(14), style = textStyle(style.typeface, FontWeight.Bold))
    }
}

/** A bar for [current] of [target]; full once [completedAt] is set. */
@Composable
fun ProgressRewardView(style: AppStyle, modifier: Modifier, completedAt: Long, current: Long, target: Long) {
    Column(modifier = modifier.fillMaxWidth()) {
        // A set completedAt fills the bar whatever the counts; otherwise 150 of 100 is clamped to
        // 1 and a zero target shows empty, while the label still reads the raw numbers.
        LinearProgressIndicator(
            progress = { if (completedAt > 0L) 1f else if (target > 0L) (current.toFloat() / target).coerceIn(0f, 1f) else 0f },
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            color = Color(style.accentColor),
            trackColor = Color(style.textColor).copy(alpha = 0.24f),
        )
        Text("$current/$target", modifier = Modifier.align(Alignment.End), color = Color(style.textColor), fontSize = textSize(12), style = textStyle(style.typeface))
    }
}

/** The promotion badge at the bottom end of the main screen; nothing without a promotion. */
@Composable
fun PromotionSection(style: AppStyle, modifier: Modifier, promotion: PromotionItem?, onClick: () -> Unit) {
    // Returning early emits nothing, so no 48 dp slot is reserved.
    if (promotion == null) return
    Box(
        modifier = modifier
            .size(48.dp)
            .background(Color(style.accentColor), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The label is X followed by the multiplier as printed, e.g. a multiplier of 2 reads X2.
        Text(
            text = "X" + promotion.multiplier,
            color = Color(style.onAccentColor),
            fontSize = textSize(12),
            style = textStyle(style.typeface, FontWeight.Bold),
        )
    }
}

/** The rank badge: the medal of the user's multiplier; nothing before the user is known. */
@Composable
fun RankSection(modifier: Modifier, userInfo: UserInfo?, onClick: () -> Unit) {
    // Compares exact Float values: a null user, or any multiplier other than these four, such as
    // 1.15, falls to else and returns without drawing a badge.
    val icon = when (userInfo?.multiplier) {
        1.1f -> R.drawable.apt_ic_rank_bronze
        1.2f -> R.drawable.apt_ic_rank_silver
        1.3f -> R.drawable.apt_ic_rank_gold
        1.4f -> R.drawable.apt_ic_rank_diamond
        else -> return
    }
    // Unspecified tint keeps the medal drawing's own colours.
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier.size(48.dp).clickable(onClick = onClick),
        tint = Color.Unspecified,
    )
}
