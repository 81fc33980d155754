package app.ui.viewmodels

internal class UpdateNotificationsPermission(val viewModel: PermissionViewModel, val granted: Boolean)

/**
 * Calls the listener before updating the flow, so collectors see the value after the listener has
 * it.
 */
internal operator fun UpdateNotificationsPermission.invoke() {
    viewModel.permissionListener.setOnboardingCompleted(value = granted)
    viewModel._notificationsGranted.value = granted
}
