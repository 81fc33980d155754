/*
 * Maps each screen of the offerwall's navigation graph to its composable. View-model state goes
 * in, and each screen's callbacks become navigation steps on AptNavController. The first-run
 * screens (onboarding, consent, usage access) leave through the controller's queue: they step to
 * its next entry, or, once the queue is empty, next goes back or finishes. Main and detail only
 * read the dashboard flows, collected as Compose state, so they recompose whenever the view model
 * emits.
 */
package tellalio.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import app.style.AppStyle
import app.ui.screens.CampaignDetailScreen
import app.ui.screens.ConsentPermissionScreen
import app.ui.screens.MainScreen
import app.ui.screens.OnBoardingScreen
import app.ui.screens.UsageAccessScreen
import app.ui.viewmodels.DashboardViewModel
import app.ui.viewmodels.PermissionViewModel

/** The screens of AptContent's graph, fed from the view models; each leaves through the queue. */
@Composable
fun MainRoute(
    viewModel: DashboardViewModel,
    controller: AptNavController,
    permissionViewModel: PermissionViewModel,
    style: AppStyle,
) {
    MainScreen(
        style = style,
        campaignState = viewModel.itemListFlow.collectAsState(),
        userState = viewModel.userInfoFlow.collectAsState(),
        notificationState = viewModel.inboxFlow.collectAsState(),
        promotionState = viewModel.promotionFlow.collectAsState(),
        navController = controller,
    )
}

@Composable
fun OnBoardingRoute(style: AppStyle, controller: AptNavController, permissionViewModel: PermissionViewModel) {
    OnBoardingScreen(style) {
        // Onboarding records completion and then calls advance directly rather than next, so it
        // never takes the queue-empty branch.
        permissionViewModel.setOnboardingCompleted(true)
        controller.advance()
    }
}

@Composable
fun ConsentRoute(style: AppStyle, controller: AptNavController, permissionViewModel: PermissionViewModel) {
    ConsentPermissionScreen(
        style = style,
        onCancel = { controller.next() },
        onUpdateConsent = {
            permissionViewModel.setConsentGranted(true)
            controller.next()
        },
    )
}

@Composable
fun UsageAccessRoute(style: AppStyle, controller: AptNavController) {
    UsageAccessScreen(style) { controller.next() }
}

@Composable
fun DetailRoute(viewModel: DashboardViewModel, style: AppStyle, controller: AptNavController) {
    // The entry shown: navigate made it the current one before this destination composes.
    val entry = remember { controller.controller.currentBackStackEntry }
    CampaignDetailScreen(
        style = style,
        campaigns = viewModel.itemListFlow.collectAsState().value,
        campaignId = entry?.arguments?.getString("campaign_id")?.toIntOrNull(),
        promotion = viewModel.promotionFlow.collectAsState().value,
        onCancel = controller::backOrFinish,
    )
}

/** Goes on with the first-run queue, or back to the screen that opened this one once it is done. */
private fun AptNavController.next() = if (queue.isEmpty()) backOrFinish() else advance()
