package app.ui.viewmodels

internal class RefreshPermissionsAction(val viewModel: PermissionViewModel)

/**
 * Re-reads only the camera and media flags; the other two flows keep their values.
 */
internal operator fun RefreshPermissionsAction.invoke() {
    viewModel._cameraGranted.value = viewModel.permissionListener.isSettingsPermissionGranted()
    viewModel._mediaGranted.value = viewModel.permissionListener.isAccessPermissionGranted()
}
