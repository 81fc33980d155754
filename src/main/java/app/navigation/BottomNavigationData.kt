/*
 * Holds what one bottom-bar entry needs: its tab, label, icon and badge flag.
 */
package app.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.screens.MainTab

internal data class BottomNavigationData(
    val type: MainTab,
    val text: String,
    val icon: ImageVector,
    val hasNotification: Boolean
)
