/*
 * Builds the app's root screen: a fixed queue of screens, an AptNavController around the Compose
 * nav controller, and the route graph, all drawn over the background colour from settings. When
 * the controller is first launched, the queue is refilled and advanced, so the first screen whose
 * condition holds is opened. System back and the Rank screen's back action both go through
 * backOrFinish. The conditions read the permission flags' current values each time they run.
 */
package tellalio.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.ui.screens.FAQScreen
import app.ui.screens.RankContent
import app.ui.viewmodels.LocalPermissionViewModel
import app.ui.viewmodels.LocalViewModel

@Composable
fun AptContent() {
    val permissionViewModel = LocalPermissionViewModel.current
    val queue = remember {
        listOf(AptScreen.OnBoarding, AptScreen.Consent, AptScreen.UsageAccess, AptScreen.Main)
    }
    // Screens are matched by their position in AptScreen.
    val onCondition: (AptNavController, AptScreen) -> Boolean = { _, screen ->
        when (screen.ordinal) {
            2 -> !permissionViewModel.consentGrantedFlow.value
            3 -> !permissionViewModel.settingsPermissionGrantedFlow.value
            4 -> !permissionViewModel.onboardingCompletedFlow.value
            else -> true
        }
    }
    val navController = rememberNavController()
    // A new controller is built only when navController or queue changes; onCondition is not a
    // key, so the first lambda is kept.
    val controller = remember(navController, queue) {
        AptNavController(controller = navController, initialQueue = queue, onCondition = onCondition)
    }
    // The queue is refilled from initialQueue before advancing, so the walk always starts at the
    // head of the list.
    LaunchedEffect(controller) {
        controller.run {
            this.queue.clear()
            this.queue.addAll(initialQueue)
            advance()
        }
    }
    BackHandler {
        controller.backOrFinish()
    }
    val localViewModel = LocalViewModel.current
    val settings by localViewModel.settings.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(settings.backgroundColor))
    ) {
        AptNavHost(navController = controller) {
            composable(route = AptScreen.Main.route) {
                MainRoute(localViewModel, controller, permissionViewModel, settings)
            }
            composable(route = AptScreen.OnBoarding.route) {
                OnBoardingRoute(settings, controller, permissionViewModel)
            }
            composable(route = AptScreen.Consent.route) {
                ConsentRoute(settings, controller, permissionViewModel)
            }
            composable(route = AptScreen.UsageAccess.route) {
                UsageAccessRoute(settings, controller)
            }
            // navigate fills any "{campaign_id}" placeholder in the route from its args map.
            composable(
                route = AptScreen.Detail.route,
                arguments = listOf(navArgument("campaign_id") {
                    type = NavType.StringType
                })
            ) {
                DetailRoute(localViewModel, settings, controller)
            }
            composable(route = AptScreen.Rank.route) {
                val userInfo = localViewModel.userInfoFlow.collectAsState()
                RankContent(settings, userInfo, controller::backOrFinish)
            }
            // FAQ gets no controller, so leaving it relies on system back.
            composable(route = AptScreen.FAQ.route) {
                FAQScreen(settings)
            }
        }
    }
}
