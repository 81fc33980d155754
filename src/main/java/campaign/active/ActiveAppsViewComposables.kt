/*
 * Holds a shared lazy-list footer that adds 48 dp of empty space after the last row; the active
 * campaign list uses it as its footer.
 */
package campaign.active

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ActiveAppsViewComposables {
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(48.dp))
    }
}
