package app.ui.viewmodels

internal class RefreshPermissionsAction(val viewModel: PermissionViewModel)

/**
 * Re-reads only the settings and access permission flags; the other two flows keep their values.
 */
internal operator fun RefreshPermissionsAction.invoke() {
    viewModel._settingsPermissionGranted.value = viewModel.permissionListener.isSettingsPermissionGranted()
    viewModel._accessPermissionGranted.value = viewModel.permissionListener.isAccessPermissionGranted()
}
