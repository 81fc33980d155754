/*
 * Queue task that gives each listed app id a stored false flag when the flag store has none for
 * it.
 */
package app.campaign.sync

import app.tasks.CompletionCallback
import app.tasks.TaskQueue.TaskCallback

class RewardAppsCleaner(private val manager: TellaLioManager, private val appIds: List<String>) : TaskCallback {
    override fun execute(complete: CompletionCallback) {
        if (!manager.isConfigured()) return complete.invoke()
        val store = manager.rewardManager.getFlagStore()
        // Existing keys are read once into a set; an id that already has a flag, true or false,
        // keeps it untouched.
        val syncedAppIds = store.getFlags().keys.toSet()
        // Store a false flag for every app id that has no entry yet
        val appsToRemove = appIds.filterNot(syncedAppIds::contains)
        appsToRemove.forEach { appId ->
            store.prefs.value.putValue(appId, value = false, commit = true)
        }

        complete.invoke()

    }
}
