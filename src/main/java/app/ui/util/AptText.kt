/*
 * Text lookup, size conversion, text style and countdown helpers, each with many one-line aliases
 * forwarding to one implementation. Keyed texts try the server's localization map, then a bundled
 * string of the same name, then the key name itself. A countdown is a remembered Long that a
 * coroutine refreshes until it reaches zero.
 */
package app.ui.util

import android.annotation.SuppressLint
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.model.AppTextKey
import app.ui.viewmodels.LocalLocalization
import kotlinx.coroutines.delay

/**
 * The module's text, size and time helpers, under the names the screens call them by.
 */

// ---- texts: the server's localization first, else the bundled string of the same name
@SuppressLint("DiscouragedApi")
@Composable
fun localizedString(key: AppTextKey, vararg args: Any?): String {
    // No LocalLocalization, a null resource or an absent key all fall through to the bundled
    // string.
    val text = LocalLocalization.current?.resource?.get(key.name) ?: LocalContext.current.let {
        val id = it.resources.getIdentifier(key.name, "string", it.packageName)
        // getIdentifier returns 0 when no string of that name exists; the raw key name, e.g.
        // apt_button_play, is then shown instead.
        if (id == 0) key.name else it.getString(id)
    }
    // Without args the text is returned as it is, so a literal % needs no escaping; with args,
    // String.format fills the placeholders and throws if the text has more of them than args
    // supply.
    return if (args.isEmpty()) text else text.format(*args)
}

/**
 * Resource-id variant: null args become empty strings first, so a %s placeholder prints nothing
 * for a null.
 */
@Composable fun localizedString(@androidx.annotation.StringRes id: Int, vararg args: Any?): String =
    androidx.compose.ui.res.stringResource(id, *args.map { it ?: "" }.toTypedArray())
@Composable fun stringResource(@androidx.annotation.StringRes id: Int, vararg args: Any?) = localizedString(id, *args)
@Composable fun stringResource(id: AppTextKey, vararg args: Any?) = localizedString(id, *args)
@Composable fun aptStringResource(key: AppTextKey, vararg args: Any?) = localizedString(key, *args)
@Composable fun stringRes(key: AppTextKey, vararg args: Any?) = localizedString(key, *args)
@Composable fun appText(key: AppTextKey, vararg args: Any?) = localizedString(key, *args)
@Composable fun AppTextKey.getString(vararg args: Any?) = localizedString(this, *args)
@Composable fun AppTextKey.format(vararg args: Any?) = localizedString(this, *args)

// ---- sizes
fun scaledSp(size: Int): TextUnit = size.sp
/**
 * Every size helper here is plain size.sp with no factor of its own, e.g. scaledSp(14) is 14.sp.
 */
fun textSizeSp(size: Int): TextUnit = size.sp
fun textSize(size: Int): TextUnit = size.sp
fun textSp(size: Int): TextUnit = size.sp
fun sizeInSp(size: Int): TextUnit = size.sp
fun scaledFontSize(size: Int): TextUnit = size.sp
fun textSizeToSp(size: Int): TextUnit = size.sp
fun Int.toSp(): TextUnit = sp
val Int.textSp: TextUnit get() = sp
fun Int.fontScale(): TextUnit = sp
val Int.appSp: TextUnit get() = sp
val Int.preximoSize: TextUnit get() = sp

/**
 * Divides by the current density, e.g. 300 px at density 2.0 gives 150 dp.
 */
@Composable fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }
@Composable fun pxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }
/**
 * On the JVM this extension takes its Int as the first parameter, just like pxToDp(Int), so it
 * needs a distinct JvmName.
 */
@JvmName("intPxToDp") @Composable fun Int.pxToDp(): Dp = pxToDp(this)
@JvmName("intToDp") @Composable fun Int.toDp(): Dp = pxToDp(this)

// ---- text styles from the module's typeface
fun textStyle(typeface: Typeface, weight: FontWeight = FontWeight.Normal) =
    TextStyle(fontFamily = FontFamily(typeface), fontWeight = weight)
fun textStyleOf(typeface: Typeface, weight: FontWeight = FontWeight.Normal) = textStyle(typeface, weight)
fun plainTextStyle(typeface: Typeface) = textStyle(typeface)
fun regularTextStyle(typeface: Typeface) = textStyle(typeface)
fun defaultTextStyle(typeface: Typeface) = textStyle(typeface)
fun weightedTextStyle(typeface: Typeface, weight: FontWeight = FontWeight.Normal) = textStyle(typeface, weight)
fun weightedTextStyleOf(typeface: Typeface, weight: FontWeight = FontWeight.Normal) = textStyle(typeface, weight)
fun typefaceTextStyle(typeface: Typeface, weight: FontWeight = FontWeight.Normal) = textStyle(typeface, weight)
fun textStyleFor(typeface: Typeface, weight: FontWeight = FontWeight.Normal) = textStyle(typeface, weight)
fun createTextStyle(typeface: Typeface, weight: FontWeight = FontWeight.Normal) = textStyle(typeface, weight)
fun Typeface.getFont(weight: FontWeight) = textStyle(this, weight)
fun Typeface.getDefaultFont() = textStyle(this)
fun spanStyleOf(typeface: Typeface) = SpanStyle(fontFamily = FontFamily(typeface))

// ---- time: milliseconds split into days, hours and minutes
fun Long.splitElapsedTime(): Triple<Long, Long, Long> {
    // Integer division drops the seconds, e.g. 90_061_000 ms is 1501 minutes, giving (1, 1, 1).
    val minutes = this / 60_000L
    return Triple(minutes / (24 * 60), minutes / 60 % 24, minutes % 60)
}
fun Long.splitDuration() = splitElapsedTime()
fun Long.toDayHourAndMinutes() = splitElapsedTime()
fun Long.toCountdownTimeParts() = splitElapsedTime()

/** "HH:MM:SS" of a millisecond duration (hours may exceed 24). */
fun Long.formatDuration(): String {
    // Whole seconds only, e.g. 3_725_999 ms is 3725 s, printed as 01:02:05.
    val seconds = this / 1000L
    return "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
}

/** Milliseconds left until [endTimestamp] (ms), updated every [interval] ms; never below 0. */
@Composable
fun produceTimeLeft(endTimestamp: Long?, interval: Long): State<Long> {
    // Keyed on endTimestamp: a new end time starts a fresh state with a fresh reading, while the
    // same one keeps its state across recompositions.
    val left = remember(endTimestamp) { mutableLongStateOf(timeLeft(endTimestamp)) }
    LaunchedEffect(endTimestamp) {
        // A null or past end time starts at 0, so the loop body never runs and no tick is
        // scheduled.
        while (left.longValue > 0L) {
            // Re-reads the clock on each tick instead of subtracting interval, so late ticks do
            // not add up to drift.
            delay(interval)
            left.longValue = timeLeft(endTimestamp)
        }
    }
    return left
}
@Composable fun rememberUpdatedTimestamp(endTimestamp: Long?, interval: Long) = produceTimeLeft(endTimestamp, interval)
@Composable fun Duration(endTimestamp: Long?, interval: Long) = produceTimeLeft(endTimestamp, interval)

/**
 * A null end time counts as epoch 0, always in the past, so the result is 0.
 */
private fun timeLeft(endTimestamp: Long?) = ((endTimestamp ?: 0L) - System.currentTimeMillis()).coerceAtLeast(0L)
