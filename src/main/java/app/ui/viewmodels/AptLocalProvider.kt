package app.ui.viewmodels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition locals for the localization and the view models used by the UI tree below [AptLocalProvider].
 **/
val LocalLocalization = compositionLocalOf<@JvmSuppressWildcards com.fentavio.tellalio.data.entity.AppLocalization?>(defaultFactory = DefaultNullProvider)

/**
 * Static local: providing a different instance recomposes the whole subtree, so only stable view
 * model instances belong here. Reading it without a provider builds a fresh fallback.
 */
val LocalViewModel = staticCompositionLocalOf<@JvmSuppressWildcards DashboardViewModel>(CampaignViewModelProvider)

val LocalTrackingViewModel = staticCompositionLocalOf<@JvmSuppressWildcards TrackingViewModel>(TrackingViewModelProvider)

val LocalPermissionViewModel = staticCompositionLocalOf<@JvmSuppressWildcards PermissionViewModel>(PermissionViewModelProvider)

@Composable
fun AptLocalProvider(
    viewModel: DashboardViewModel,
    trackingViewModel: TrackingViewModel,
    permissionViewModel: PermissionViewModel,
    content: @Composable () -> Unit
) {
    // Each emission of localizationFlow updates LocalLocalization; as a dynamic local, only its
    // readers recompose.
    val localization by viewModel.localizationFlow.collectAsState()
    CompositionLocalProvider(
        LocalLocalization provides localization,
        LocalViewModel provides viewModel,
        LocalTrackingViewModel provides trackingViewModel,
        LocalPermissionViewModel provides permissionViewModel,
    ) {
        content()
    }
}
