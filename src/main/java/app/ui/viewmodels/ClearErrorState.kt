package app.ui.viewmodels

internal class ClearErrorState(val viewModel: DashboardViewModel)

internal operator fun ClearErrorState.invoke() {
    /**
     * Resets only the pending campaign selection to null; nothing else changes.
     */
    viewModel._pendingCampaignSelection.value = null
}
