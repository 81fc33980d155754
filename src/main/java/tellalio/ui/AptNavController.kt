/*
 * Wraps a NavHostController with a mutable queue of screens and a predicate. advance consumes the
 * queue from the front and opens the first accepted screen, so the queue must be filled before it
 * is called. navigate fills route placeholders and ignores the screen already shown. backOrFinish
 * either pops or closes the activity.
 */
package tellalio.ui

import androidx.navigation.NavHostController
import app.utils.findActivity

data class AptNavController(
    val controller: NavHostController,
    val initialQueue: List<AptScreen>,
    val onCondition: (AptNavController, AptScreen) -> Boolean,
) {
    val queue = initialQueue.toMutableList()

    // Pops the current screen when a non-empty screen lies below it, otherwise closes the activity.
    fun backOrFinish() {
        // The first AptScreen whose route is a substring of the entry's route wins, so the order
        // of values() matters.
        val previous = controller.previousBackStackEntry?.destination?.route?.let { route ->
            AptScreen.values().find { route.contains(it.route) }
        }
        // Below-current Empty is the blank start destination; popping onto it would show nothing,
        // so the activity closes instead.
        if (previous != null && previous != AptScreen.Empty) {
            controller.currentBackStackEntry?.destination?.route?.let {
                controller.popBackStack(it, true)
                return
            }
        }
        controller.context.findActivity()?.finish()
    }
    fun navigate(to: AptScreen, args: Map<String, String>? = null) {
        val current = controller.currentBackStackEntry?.destination?.route?.let { route ->
            AptScreen.values().find { route.contains(it.route) }
        }
        if (to == current)
            return
        var route = to.route
        args?.forEach { (key, value) ->
            route = route.replace("{$key}", value)
        }
        controller.navigate(route) {
            // Going to startScreen clears everything above the start destination, leaving Empty
            // directly below it, so back from there finishes.
            if (to == startScreen)
                popUpTo(controller.graph.startDestinationId)
        }
    }

    // Takes screens off the queue until one passes onCondition, then navigates to it.
    fun advance() {
        // Each call removes one screen; an empty queue ends without navigating.
        queue.removeFirstOrNull()?.let {
            if (onCondition(this, it)) {
                navigate(it)
            } else
                advance()
        }
    }
}
