package app.ui.viewmodels

internal class RecordRangeEvent(val viewModel: DashboardViewModel, val start: Int, val end: Int)

internal operator fun RecordRangeEvent.invoke() {
    /**
     * Passes start and end unvalidated and in order; the listener decides their meaning.
     */
    viewModel.dataUpdateListener.onSlideChanged(
        rewardId = start,
        claimCount = end
    )
}
