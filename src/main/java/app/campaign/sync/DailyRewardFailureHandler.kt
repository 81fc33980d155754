/*
 * Logs a failed daily-reward request and passes null onward, so the merge still runs without a
 * response.
 */
package app.campaign.sync

import app.logging.Logger

class DailyRewardFailureHandler(private val manager: TellaLioManager, private val callback: DailyRewardResultForwarder) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("track daily rewards failed: $it")
        callback.invoke(null)
    }
}
