/*
 * Default factory for LocalPermissionViewModel; it backs the view model with a new
 * PermissionListener.
 */
package app.ui.viewmodels

object PermissionViewModelProvider : () -> PermissionViewModel {
    override fun invoke(): PermissionViewModel {
        val listener = PermissionListener()
        return PermissionViewModel(listener)
    }
}
