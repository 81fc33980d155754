/*
 * Bundles the text size, color, typeface, weight and optional icon painter that AptOutlineButton
 * uses to draw its label.
 */
package app.campaign.ui

import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight

internal data class AptButtonContentStyle(
    val textSize: Int,
    val color: Color,
    val typeface: Typeface,
    val weight: FontWeight = FontWeight.Normal,
    val painter: Painter? = null
)
