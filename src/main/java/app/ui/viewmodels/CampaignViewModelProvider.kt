/*
 * Default factory for LocalViewModel: it builds a dashboard view model from a fresh SessionState
 * and a listener that ignores every callback.
 */
package app.ui.viewmodels

import tellalio.cache.SessionState

object CampaignViewModelProvider : () -> DashboardViewModel {
    override fun invoke(): DashboardViewModel {
        val sessionState = SessionState()
        val listener = NoOpCampaignListener()
        return DashboardViewModel(sessionState, listener)
    }
}
