package app.ui.viewmodels

internal class UpdateCampaignIndex(val viewModel: DashboardViewModel, val index: Int)

internal fun UpdateCampaignIndex.invoke() {
    /**
     * Forwards the index unchecked; the no-op fallback listener ignores it.
     */
    viewModel.dataUpdateListener.onPageChanged(index = index)
}
