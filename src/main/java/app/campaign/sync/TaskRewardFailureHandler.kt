/*
 * Logs a failed task-reward tracking message, then hands null to the forwarder as the response.
 */
package app.campaign.sync

import app.logging.Logger

class TaskRewardFailureHandler(private val manager: TellaLioManager, private val callback: ResponseValueForwarder) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("track task rewards failed: $it")
        callback.invoke(null)
    }
}
