/*
 * Draws a 2 dp circular outline in the given color at 30% alpha, sized by the caller's modifier.
 * While active, a progress arc in the full color is drawn over it.
 */
package app.campaign.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.style.AppStyle

/** The "in progress" mark of a level row: a ring, a quarter of it drawn while the level is the active one. */
@Composable
fun LevelProgressBar(style: AppStyle, modifier: Modifier, color: androidx.compose.ui.graphics.Color, isActive: Boolean) {
    // The faint outline is always drawn, so an inactive level still shows an empty ring.
    Box(modifier.border(2.dp, color.copy(alpha = 0.3f), CircleShape)) {
        if (isActive) {
            // Progress is fixed at 0.25, not the level's real progress; fillMaxSize keeps the arc
            // the same size as the outline.
            CircularProgressIndicator(progress = { 0.25f }, modifier = Modifier.fillMaxSize(), color = color, strokeWidth = 2.dp)
        }
    }
}
