package app.campaign.sync

import app.logging.Logger
import com.fentavio.tellalio.data.entity.AppLocalization
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlin.coroutines.Continuation

/**
 * Resumes with null instead of an exception, so the caller reads a failure as "no localization".
 * The event is dropped when eventTracker is null.
 */
class LocalizationFailureHandler(private val manager: TellaLioManager, private val continuation: Continuation<AppLocalization?>) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("retrieve localization failed: $it")
        manager.eventTracker?.onEvent(AnalyticsEvent.LocalizationRequestFailed, TrackProperties(errorMessage = it), null)
        continuation.resumeWith(Result.success(null))
    }
}
