package app.campaign.sync

import app.inbox.NotificationEntry
import app.task.TaskRunner.CompletionCallback
import com.fentavio.tellalio.data.entity.NotificationsResponse
import dg.z0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NotificationsCallback(
    private val manager: TellaLio2,
    private val onComplete: CompletionCallback,
) : (NotificationsResponse?) -> Unit {
    override fun invoke(notificationsResponse: NotificationsResponse?) {
        // A null response passes null notifications to process. The stored response is replaced
        // with a new one on every call.
        val processedNotifications = manager.inboxManager.process(notificationsResponse?.notifications)

        manager.stateHolder.notificationsResponse = NotificationsResponse(
            notifications = processedNotifications,
        )
        manager.stateHolder.notifications.value = manager.stateHolder.notificationsResponse?.snapshot()

        // takeIf runs even when the map was skipped, keeping the list only when both the stored
        // response and the mapped list are non-null.
        val notificationsCache = manager.stateHolder.notificationsResponse?.notifications
            ?.map { notification ->
                NotificationEntry(
                    id = notification.id,
                    title = notification.title,
                    message = notification.message,
                    trigger = notification.trigger,
                    read = notification.hasBeenRead,
                    dateCreated = notification.dateCreated,
                    logoUrl = notification.logoUrl,
                )
            }
            .takeIf { manager.stateHolder.notificationsResponse != null && it != null }

        // The receiver starts only for a non-empty list, in its own coroutine, so onComplete may
        // run before it does.
        if (!notificationsCache.isNullOrEmpty()) {
            CoroutineScope(z0_2.c()).launch {
                TellaLio2Receiver.start(manager = manager, arrayOf(notificationsCache))
            }
        }

        onComplete.invoke()
    }
}
