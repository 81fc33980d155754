/*
 * Runs a notifications response through the inbox manager, stores the result, publishes its state
 * on the inbox flow, and maps each notification to a NotificationEntry for InboxNotifier.
 * onComplete is called at the end on every path, including for a null response.
 */
package app.campaign.sync

import app.inbox.NotificationEntry
import app.tasks.CompletionCallback
import com.fentavio.tellalio.data.entity.NotificationsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationsCallback(
    private val manager: TellaLioManager,
    private val onComplete: CompletionCallback,
) : (NotificationsResponse?) -> Unit {
    override fun invoke(notificationsResponse: NotificationsResponse?) {
        // A null response passes a null list to the inbox manager.
        val processedNotifications = manager.inboxManager.process(notificationsResponse?.notifications)

        manager.stateHolder.notificationsResponse = NotificationsResponse(
            notifications = processedNotifications,
        )
        manager.stateHolder.inboxItemFlow.value = manager.stateHolder.notificationsResponse?.toNotificationsState()

        // The list of entries becomes null when the stored response or its notifications are null.
        val notificationsCache = manager.stateHolder.notificationsResponse?.notifications
            ?.map { notification ->
                NotificationEntry(
                    id = notification.notificationId,
                    title = notification.appName,
                    message = notification.description,
                    trigger = notification.notificationType,
                    read = notification.hasRead,
                    dateCreated = notification.timestamp,
                    logoUrl = notification.iconUrl,
                )
            }
            .takeIf { manager.stateHolder.notificationsResponse != null && it != null }

        // The notifier starts only for a non-empty list, in its own coroutine, so onComplete may
        // run before it does.
        if (!notificationsCache.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                InboxNotifier.start(manager = manager, arrayOf(notificationsCache))
            }
        }

        onComplete.invoke()
    }
}
