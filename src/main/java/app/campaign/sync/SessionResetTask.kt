/*
 * A queued task that clears the session state and installs new storage and config.
 */
package app.campaign.sync

import app.config.AppConfig
import app.storage.SessionStore
import app.tasks.CompletionCallback
import app.tasks.TaskQueue
import java.util.UUID

/**
 * Starts a session: a fresh session state, then the host's storage and the config, which builds the
 * instance's clients, so isConfigured() turns true.
 */
class SessionResetTask(
    private val session: SessionStore?,
    private val config: AppConfig,
    private val manager: TellaLioManager,
) : TaskQueue.TaskCallback {
    override fun execute(complete: CompletionCallback) {
        // Each reset gets a new random session id, so events from different sessions stay apart.
        manager.stateHolder.sessionId = UUID.randomUUID().toString()
        manager.stateHolder.campaignData = null
        manager.stateHolder.campaigns = null
        // Storage is set before config, so it is already present when the config setter builds the
        // clients.
        manager.storage = session
        // This assignment triggers the observable, which rebuilds all four clients.
        manager.config = config
        complete()
    }
}
