/*
 * Failure callback for notification requests: logs the message, reports it as an analytics event
 * when eventTracker is set, then gives the caller a null response.
 */
package app.campaign.sync

import app.logging.Logger
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

class NotificationFailureHandler(private val manager: TellaLioManager, private val callback: NotificationsCallback) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("retrieve notification failed: $it")
        manager.eventTracker?.onEvent(AnalyticsEvent.NotificationRequestFailed, TrackProperties(errorMessage = it), null)
        callback.invoke(null)
    }
}
