/*
 * Draws two reward-level cards for a campaign detail screen, both on the same rounded background
 * of the text color at 5% alpha. LevelView lays out one row from left to right: an optional
 * countdown timer, a description, and a completion or progress icon next to the point value. The
 * row is dimmed when the level is inactive or already completed. LevelProgressView stacks the
 * description above a ProgressRewardView. Neither function keeps shared state; each reads only its
 * parameters, and iconColor replaces style.accentColor wherever it is supplied.
 */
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fentavio.tellalio.data.entity.ui.RewardConfig
import app.campaign.ui.CompleteIconImage
import app.campaign.ui.LevelProgressBar
import components.ProgressRewardView
import components.Timer
import java.util.concurrent.TimeUnit
import app.model.AppTextKey
import app.promotion.model.TaskProgress
import app.style.AppStyle
import app.ui.util.rememberUpdatedTimestamp
import app.ui.util.stringResource
import app.ui.util.textSize
import app.ui.util.textStyle

/**
 * Shows one level as a row. The alpha computed below applies to the timer background, the
 * description and the points, but not to the completion or progress icon.
 */
@Composable
fun LevelView(
    style: AppStyle,
    rewardConfig: RewardConfig,
    isActive: Boolean,
    iconColor: Color? = null
) {

    // Levels that are inactive or already completed are dimmed
    val alpha = remember(isActive, rewardConfig.isCompleted) {
        // For example, active and not completed gives 1f, while active and completed gives 0.3f.
        // Because remember is keyed on both flags, the value is recomputed whenever either one
        // changes.
        if (isActive && !rewardConfig.isCompleted) 1f else 0.3f
    }

    // The card background ignores alpha, so dimmed levels keep the same card and only their
    // contents fade.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(style.textColor).copy(alpha = 0.05f), RoundedCornerShape(4.dp))
    ) {

        // The description is weighted, so SpaceBetween puts the timer at the start and the points
        // group at the end, and the description fills the space between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Copying the value to a local lets Kotlin smart-cast it to non-null inside the if.
            val endTimestamp = rewardConfig.endTimestamp
            // With no end timestamp there is no timer, and the row starts with the description.
            if (endTimestamp != null) {
                // Refreshed once a minute
                val timeLeft by rememberUpdatedTimestamp(
                    endTimestamp.toLong(),
                    60000L
                )

                // The timer background uses iconColor, or the accent color if iconColor is null,
                // dimmed by the same alpha as the text.
                Timer(
                    style = style,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .wrapContentSize(),
                    timeLeft = timeLeft,
                    backgroundColor = (iconColor ?: Color(style.accentColor))
                        .copy(alpha = alpha),
                )
            }

            // A null description falls back to a formatted text built from rewardConfig.second
            // converted to whole minutes. For example, 150 seconds truncates to 2, and a null
            // value gives 0. Completed levels are shown with a line through the text.
            Text(
                text = rewardConfig.description ?: stringResource(
                    AppTextKey.apt_level_status_time,
                    TimeUnit.SECONDS.toMinutes(
                        rewardConfig.second?.toLong() ?: 0L
                    )
                ),
                modifier = Modifier.weight(1f),
                color = Color(style.textColor).copy(alpha = alpha),
                fontSize = textSize(14),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = textStyle(style.typeface, FontWeight.Bold).copy(
                    textDecoration = if (rewardConfig.isCompleted) TextDecoration.LineThrough else TextDecoration.None
                )
            )

            Row(
                modifier = Modifier.wrapContentWidth()
            ) {
                // The completion icon is tinted without alpha, so it stays fully opaque even
                // though the rest of the row is dimmed.
                if (rewardConfig.isCompleted) {
                    CompleteIconImage(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(20.dp),
                        tint = iconColor ?: Color(style.accentColor),
                        false
                    )
                } else {
                    // Reached only for levels not yet completed. The quarter arc is drawn only
                    // while this level is the active one.
                    LevelProgressBar(
                        style = style,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(20.dp),
                        color = iconColor ?: Color(style.accentColor),
                        isActive = isActive,
                    )
                }


                // The points use the same color as the icons but are dimmed by alpha, and they
                // stay on one line at the end of the row.
                Text(
                    modifier = Modifier.wrapContentWidth(),
                    text = rewardConfig.points.toString(),
                    color = (iconColor ?: Color(style.accentColor)).copy(alpha = alpha),
                    fontSize = textSize(14),
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    style = textStyle(style.typeface, FontWeight.Normal)
                )
            }
        }
    }
}

/**
 * A reward description above a progress bar for progress.currentEventCount out of
 * progress.eventCount. A null description still renders an empty, padded line.
 */
@Composable
fun LevelProgressView(
    style: AppStyle,
    rewardConfig: RewardConfig,
    progress: TaskProgress,
    completedAt: Long
) {
    // The card uses the same 5% text-color background as LevelView, but here the parts are stacked
    // vertically instead of in a row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(style.textColor).copy(alpha = 0.05f), RoundedCornerShape(4.dp))
    ) {
        // The description is limited to one line here, unlike the two lines allowed in LevelView,
        // and it is always drawn at full opacity.
        Text(
            text = rewardConfig.description ?: "",
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .fillMaxWidth(),
            color = Color(style.textColor),
            fontSize = textSize(14),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(style.typeface, FontWeight.Normal)
        )

        // completedAt is passed through unchanged, together with the current and total event
        // counts from progress.
        ProgressRewardView(
            style,
            Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp),
            completedAt,
            progress.currentEventCount,
            progress.eventCount
        )
    }
}
