/*
 * Button border and background colors plus inner padding, defaulting to unspecified colors and
 * 16dp on each side.
 */
package app.campaign.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal data class AptButtonStyle(
    val borderColor: Color = Color.Unspecified,
    val backgroundColor: Color = Color.Unspecified,
    val contentPadding: PaddingValues = PaddingValues(16.dp)
)
