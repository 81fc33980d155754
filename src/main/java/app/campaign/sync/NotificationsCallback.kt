package app.campaign.sync

import app.tasks.CompletionCallback
import com.fentavio.tellalio.data.entity.NotificationsResponse

class NotificationsCallback(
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
        manager.stateHolder.inboxItemFlow.value = manager.stateHolder.notificationsResponse?.toNotificationsState()

        onComplete.invoke()
    }
}
