/*
 * Callable holder that, when invoked, reports its notification id as read to the view model's
 * listener.
 */
package app.ui.viewmodels

internal class SetInboxRead(val viewModel: DashboardViewModel, val notificationId: Int)

internal operator fun SetInboxRead.invoke() {
    /**
     * Forwards the id unchecked; the no-op fallback listener ignores it.
     */
    viewModel.dataUpdateListener.onInboxRead(notificationId = notificationId)
}
