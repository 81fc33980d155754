package app.campaign.sync

import app.logging.Logger

/**
 * Logs a failed time-reward request and passes null onward, so the next step still runs.
 */
class TimeRewardFailureHandler(private val manager: TellaLioManager, private val callback: ListCallbackAdapter) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("track time rewards failed: $it")
        callback.invoke(null)
    }
}
