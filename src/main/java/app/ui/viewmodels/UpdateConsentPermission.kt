/*
 * Callable holder that applies one consent value both to the view model's listener and to its
 * consent state.
 */
package app.ui.viewmodels

internal class UpdateConsentPermission(val viewModel: PermissionViewModel, val granted: Boolean)

/**
 * Notifies the listener first, then publishes the same granted value to collectors.
 */
internal operator fun UpdateConsentPermission.invoke() {
    viewModel.permissionListener.setConsentPermissionGranted(value = granted)
    viewModel._consentGranted.value = granted
}
