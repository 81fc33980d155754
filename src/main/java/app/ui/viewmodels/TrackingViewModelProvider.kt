/*
 * Default for LocalTrackingViewModel; events go to NoOpEventListener and are dropped.
 */
package app.ui.viewmodels

object TrackingViewModelProvider : () -> TrackingViewModel {
    override fun invoke(): TrackingViewModel {
        val listener = NoOpEventListener()
        return TrackingViewModel(listener)
    }
}
