/*
 * Wraps a style, a remaining time and change flags in a two-argument function that draws the
 * special time indicator through specialTimeIndicatorView.
 */
package app.offer.ui

import androidx.compose.runtime.Composer
import app.style.AppStyle

private class SpecialTimeIndicatorLambda(
    private val style: AppStyle, private val timeLeft: Long, private val changed: Int
) : (Composer, Int) -> Unit {
    /**
     * y is ignored; changed is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer, y: Int) {
        specialTimeIndicatorView(style, timeLeft, composer, changed or 1)
    }
}
