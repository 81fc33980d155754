package app.ui.viewmodels

internal class UpdateCampaignIndex(val viewModel: DashboardViewModel, val index: Int)

internal operator fun UpdateCampaignIndex.invoke() {
    /**
     * Forwards the index unchecked; the no-op fallback listener ignores it.
     */
    viewModel.dataUpdateListener.onItemSelected(id = index)
}
