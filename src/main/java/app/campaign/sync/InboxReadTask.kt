/*
 * Queue task that marks one inbox entry as read and republishes the rebuilt notification list.
 */
package app.campaign.sync

import app.tasks.CompletionCallback
import app.tasks.TaskQueue.TaskCallback
import com.fentavio.tellalio.data.entity.NotificationsResponse

class InboxReadTask(private val manager: TellaLioManager, private val inboxId: Int) : TaskCallback {
    override fun execute(complete: CompletionCallback) {
        // Without configuration nothing is written, but complete still runs so the queue moves on.
        if (!manager.isConfigured()) return complete.invoke()
        manager.inboxManager.statusCache.value.putValue(inboxId.toString(), value = true, commit = true)
        // A null cached response still passes through as a null list, and the result replaces the
        // cached response.
        val syncedNotifications = manager.inboxManager.updateInbox(manager.stateHolder.notificationsResponse?.notifications)
        manager.stateHolder.notificationsResponse = NotificationsResponse(syncedNotifications)
        manager.stateHolder.inboxItemFlow.value = manager.stateHolder.notificationsResponse?.toNotificationsState()
        complete.invoke()
    }
}
