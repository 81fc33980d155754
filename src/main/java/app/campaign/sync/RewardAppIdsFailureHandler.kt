/*
 * Logs a failed reward-app request and passes null onward, so the next step still runs.
 */
package app.campaign.sync

import app.logging.Logger

class RewardAppIdsFailureHandler(private val manager: TellaLioManager, private val callback: SendPackageIdsAction) : (String) -> Unit {
    override fun invoke(it: String) {
        Logger.error("retrieve reward apps failed: $it")
        callback.invoke(null)
    }
}
