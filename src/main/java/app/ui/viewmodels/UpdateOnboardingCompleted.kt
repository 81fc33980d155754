/*
 * Callable holder that applies one onboarding-completed value both to the view model's listener
 * and to its onboarding state.
 */
package app.ui.viewmodels

internal class UpdateOnboardingCompleted(val viewModel: PermissionViewModel, val completed: Boolean)

/**
 * Calls the listener before updating the flow, so collectors see the value after the listener has
 * it.
 */
internal operator fun UpdateOnboardingCompleted.invoke() {
    viewModel.permissionListener.setOnboardingCompleted(value = completed)
    viewModel._onboardingCompleted.value = completed
}
