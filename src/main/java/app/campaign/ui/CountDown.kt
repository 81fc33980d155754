/*
 * Shows a remaining time as three labelled two-digit blocks for day, hour and minutes, separated
 * by colons. CountDown splits the Long with toDayHourAndMinutes, zero-pads each part and passes
 * the text to CountDownItem. CountDownItem stacks the number over a tinted background drawable,
 * with a small label beneath. Colours and typeface all come from the AppStyle passed in.
 */
package app.campaign.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.model.AppDrawable
import app.style.AppStyle
import app.ui.util.textSp
import app.ui.util.textStyle
import app.ui.util.toDayHourAndMinutes

@Composable
internal fun CountDown(
    style: AppStyle,
    modifier: Modifier,
    time: Long,
) {
    // Destructuring is positional, so the three values must come back in day, hour, minutes order.
    val (day, hour, minutes) = time.toDayHourAndMinutes()
    Row(
        modifier = modifier,
    ) {
        // %02d pads to at least two digits: 5 becomes "05", while 123 stays "123" and widens the
        // block instead of being cut.
        CountDownItem(
            style = style,
            title = "DAY",
            value = String.format("%02d", day),
        )
        // The colon is pinned to the row's top so it lines up with the number, not with the centre
        // of the whole item including its label.
        Text(
            text = ":",
            modifier = Modifier
                .align(Alignment.Top),
            fontSize = 40.textSp,
            style = textStyle(style.typeface, FontWeight.Bold),
            color = Color(style.textColor),
            maxLines = 1,
        )
        CountDownItem(
            style = style,
            title = "HOUR",
            value = String.format("%02d", hour),
        )
        Text(
            text = ":",
            modifier = Modifier
                .align(Alignment.Top),
            fontSize = 40.textSp,
            style = textStyle(style.typeface, FontWeight.Bold),
            color = Color(style.textColor),
            maxLines = 1,
        )
        CountDownItem(
            style = style,
            title = "MINUTES",
            value = String.format("%02d", minutes),
        )
    }
}

@Composable
internal fun CountDownItem(
    style: AppStyle,
    title: String,
    value: String,
) {
    // Wrap-content sizing makes each block only as large as its widest child: the background
    // drawable, the number or the label.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .wrapContentWidth(),
    ) {
        // The value is drawn centered on top of the background icon.
        Box {
            // The backdrop uses the style's icon colour at 60% opacity under the number.
            Icon(
                painter = painterResource(id = AppDrawable.countdownBackground),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center),
                tint = Color(style.iconColor).copy(alpha = 0.6f),
            )
            Text(
                text = value,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .align(Alignment.Center),
                fontSize = 38.textSp,
                style = textStyle(style.typeface, FontWeight.Bold),
                color = Color(style.textColor),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        // On a single wrap-content line, TextAlign.Start has no visible effect; CenterHorizontally
        // sets the label's position.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            fontSize = 11.textSp,
            style = textStyle(style.typeface, FontWeight.Bold),
            color = Color(style.textColor),
            textAlign = TextAlign.Start,
            maxLines = 1,
        )
    }
}
