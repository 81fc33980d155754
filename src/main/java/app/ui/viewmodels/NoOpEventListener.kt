/*
 * An EventListener that discards every reported event, so TrackingViewModelProvider's default
 * tracking view model sends nothing anywhere.
 */
package app.ui.viewmodels

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

class NoOpEventListener : EventListener {
    override fun reportEvent(
        type: AnalyticsEvent,
        properties: TrackProperties?,
        sessionId: String
    ) = Unit
}
