package app.campaign.sync

import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InitFailureHandler(
    private val manager: TellaLioManager,
    private val onLoaded: CampaignResultHandler,
) : (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        // A null message is reported as "Initialize Failed".
        val message = errorMessage ?: "Initialize Failed"
        manager.eventTracker?.onEvent(
            eventName = AnalyticsEvent.InitializeFailed,
            eventParameters = TrackProperties(errorMessage = message),
            null,
        )

        // The error is reported in its own coroutine. The null result passed right after makes the
        // result handler call onEmpty without changing state.
        CoroutineScope(Dispatchers.Main).launch {
            TellaLioManager.reportError {
                "An exception occurred in refreshCampaigns: $message"
            }
        }
        onLoaded.invoke(null, true)
    }
}
