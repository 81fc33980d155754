/*
 * Small campaign icons, each built only from its parameters and AppStyle, with no state of their
 * own. CompleteIconImage and the bundled currency icon dim to 30% alpha when disabled. IconImage
 * loads a remote picture through Coil inside a rounded, bordered 64dp frame. LeftTimeIcon shows a
 * clock and one short localized string for the largest nonzero time unit. CurrencyIconImage uses
 * images supplied by the style before falling back to the bundled drawable.
 */
package app.campaign.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.AppDrawable
import app.style.AppStyle
import app.model.AppTextKey
import app.ui.util.stringResource
import app.ui.util.textSp
import app.ui.util.textStyle
import app.ui.util.toDayHourAndMinutes
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter

@Composable
internal fun CompleteIconImage(
    modifier: Modifier,
    tint: Color,
    enabled: Boolean = true,
) {
    // When disabled, the same drawable stays in place at 30% alpha instead of being removed.
    val opacity = if (enabled) {
        1.0f
    } else {
        0.3f
    }
    Icon(
        painter = painterResource(id = AppDrawable.completeIcon),
        contentDescription = null,
        modifier = modifier,
        tint = tint.copy(alpha = opacity)
    )
}

@Composable
internal fun IconImage(
    imageUrl: String?,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // When imageUrl is null nothing is drawn, not even the border.
    if (imageUrl == null) {
        // Returning before AsyncImage also drops the caller's modifier, so the slot takes no space
        // at all.
        return
    }
    // One shape object feeds both border and clip, so the 2dp outline and the image corners share
    // the 16dp radius.
    val shape = RoundedCornerShape(size = 16.dp)
    AsyncImage(
        modifier = modifier
            .size(size = 64.dp)
            .border(
                border = BorderStroke(
                    width = 2.dp,
                    color = tint
                ),
                shape = shape,
            )
            .clip(shape = shape),
        model = imageUrl,
        contentDescription = null,
    )
}

@Composable
internal fun LeftTimeIcon(
    style: AppStyle,
    modifier: Modifier,
    time: Long,
    tint: Color,
) {
    Column(
        modifier = modifier,
    ) {
        Icon(
            painter = painterResource(id = AppDrawable.timeIcon),
            contentDescription = null,
            modifier = Modifier
                .size(size = 20.dp),
            tint = tint
        )
        // Only the largest nonzero unit is shown. For day 0 and hour 3, the hour string gets 3.
        // When both day and hour are zero, the minute string is used, even for 0 minutes.
        val (day, hour, minutes) = time.toDayHourAndMinutes()
        val shortTime = when {
            day > 0L -> stringResource(
                id = AppTextKey.apt_time_short_day,
                day
            )
            hour > 0L -> stringResource(
                id = AppTextKey.apt_time_short_hour,
                hour
            )
            else -> stringResource(
                AppTextKey.apt_time_short_minute,
                minutes
            )
        }
        Text(
            text = shortTime,
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            style = textStyle(style.typeface, FontWeight.Bold),
            textAlign = TextAlign.Start,
            color = tint,
            fontSize = 10.textSp,
            maxLines = 1,
        )
    }
}

/**
 * Each let block returns Unit, not null, so a fallback runs only when the style property is null,
 * never because an image failed to load.
 */
@Composable
internal fun CurrencyIconImage(
    style: AppStyle,
    modifier: Modifier,
    tint: Color? = null,
    enabled: Boolean = true,
) {
    // Remote icon first, then the image model, then the bundled icon.
    style.currencyIconUrl
        ?.let { icon ->
            AsyncImage(
                model = icon,
                contentDescription = null,
                modifier = modifier,
            )
        } ?: style
        .currencyImage
        ?.let { icon ->
            Image(
                painter = rememberAsyncImagePainter(
                    model = icon,
                ),
                contentDescription = null,
                modifier = modifier,
            )
        } ?: run {
        // Only this fallback uses tint and enabled. A null tint becomes the style's icon colour,
        // and disabled lowers alpha to 0.3. The two image branches draw untinted.
        Icon(
            painter = painterResource(id = AppDrawable.currencyIcon),
            contentDescription = null,
            modifier = modifier,
            tint = (tint ?: Color(style.iconColor)).copy(
                alpha = if (enabled) {
                    1.0f
                } else {
                    0.3f
                },
            )
        )
    }
}
