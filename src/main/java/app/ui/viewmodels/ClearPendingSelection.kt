/*
 * Callable holder of a DashboardViewModel; invoking it writes directly to the view model's
 * underscore-prefixed backing state.
 */
package app.ui.viewmodels

internal class ClearPendingSelection(val viewModel: DashboardViewModel)

internal operator fun ClearPendingSelection.invoke() {
    /**
     * Resets only the pending campaign selection to null; nothing else changes.
     */
    viewModel._pendingCampaignSelection.value = null
}
