package app.ui.viewmodels

internal class UpdateCameraPermission(val viewModel: PermissionViewModel, val granted: Boolean)

/**
 * Notifies the listener first, then publishes the same granted value to collectors.
 */
internal operator fun UpdateCameraPermission.invoke() {
    viewModel.permissionListener.setConsentPermissionGranted(value = granted)
    viewModel._locationGranted.value = granted
}
