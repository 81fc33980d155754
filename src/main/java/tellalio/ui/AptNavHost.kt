/*
 * Builds the navigation graph on a blank Empty start route, registered before the caller's routes,
 * so the controller's advance picks the first real screen.
 */
package tellalio.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

val startScreen = AptScreen.Main

@Composable
fun AptNavHost(navController: AptNavController, builder: NavGraphBuilder.() -> Unit) =
    NavHost(navController.controller, route = "tellalio", startDestination = AptScreen.Empty.route) {
        composable(AptScreen.Empty.route) {}
        builder()
    }
