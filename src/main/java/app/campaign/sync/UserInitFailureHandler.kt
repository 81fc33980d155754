/*
 * Logs the failure, sends an InitializeFailed event with the message, then continues with a null
 * user.
 */
package app.campaign.sync

import app.logging.Logger
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent

/**
 * A failed user request goes on as "no user", so the campaigns are still requested.
 */
class UserInitFailureHandler(private val manager: TellaLioManager, private val callback: UserInfoCampaignFetcher) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("retrieve user failed: $it")
        // No session id is passed with this event.
        manager.eventTracker?.onEvent(AnalyticsEvent.InitializeFailed, TrackProperties(errorMessage = it), null)
        callback.invoke(null)
    }
}
