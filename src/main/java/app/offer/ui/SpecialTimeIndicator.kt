/*
 * Draws SpecialTimeIndicatorView for a style and remaining time by calling its content lambda
 * directly with the given composer and change flags.
 */
package app.offer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.style.AppStyle

/**
 * Draws [SpecialTimeIndicatorView] into [composer] with the given change flags.
 */
@Suppress("UNCHECKED_CAST")
fun specialTimeIndicatorView(style: AppStyle, timeLeft: Long, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { SpecialTimeIndicatorView(style, timeLeft) }
    (content as (Composer, Int) -> Unit)(composer, changed)
}
