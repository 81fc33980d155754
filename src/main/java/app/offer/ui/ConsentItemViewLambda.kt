package app.offer.ui

import androidx.compose.runtime.Composer
import app.style.AppStyle

private class ConsentItemViewLambda(
    private val style: AppStyle, private val flags: Long, private val changed: Int
) : (Composer, Int) -> Unit {
    /**
     * y is ignored; changed is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer, y: Int) {
        specialTimeIndicatorView(style, flags, composer, changed or 1)
    }
}
