/*
 * A queued task that posts user and device properties to the notifications endpoint. Success goes
 * through ResponseCallbackAdapter and failure through NotificationFailureHandler, and both are
 * given the same NotificationsCallback, which calls complete. Without a config, complete is called
 * at once and nothing is sent.
 */
package app.campaign.sync

import com.android.volley.Request
import app.logging.Logger
import app.network.BasePropertiesFactory
import app.network.NotificationsResponseHandler
import app.tasks.TaskQueue
import app.tasks.CompletionCallback
import com.fentavio.tellalio.data.entity.AppNotificationRequest
import kotlinx.serialization.json.jsonObject

internal class NotificationsRequester(
    private val manager: TellaLioManager,
) : TaskQueue.TaskCallback {
    override fun execute(complete: CompletionCallback) {
        Logger.info("requesting available notifications")
        val config = manager.config ?: run {
            complete.invoke()
            return
        }

        val onNotificationFetch = NotificationsCallback(
            manager = manager,
            onComplete = complete
        )
        val networkManager = manager.networkManager

        val userProperties = BasePropertiesFactory.userProperties(manager.context, config)
        val deviceProperties = BasePropertiesFactory.deviceProperties(manager.context, config)
        val payload = AppNotificationRequest(
            userProperties = userProperties,
            device = deviceProperties,
        )
        val onSuccess = ResponseCallbackAdapter(onNotificationFetch)
        // The failure handler gets the same callback as the success path.
        val onFail = NotificationFailureHandler(
            manager = manager,
            callback = onNotificationFetch
        )

        // A body that fails to encode is reported to onFail with the error message, and no request
        // is sent because jsonBody is then null.
        val body = runCatching {
            networkManager.getJson().encodeToJsonElement(AppNotificationRequest.serializer(), payload).jsonObject
        }
        val error = body.exceptionOrNull()
        if (error != null) {
            onFail.invoke("FetchNotifications: body parse failed: " + error.localizedMessage)
        }
        val jsonBody = body.getOrNull()
        if (jsonBody != null) {
            val headers = mapOf("Authorization" to networkManager.config.authorizationHeader())
            networkManager.sendRequest(
                Endpoints.endpoints.notificationEndpoint,
                Request.Method.POST,
                jsonBody,
                headers,
                NotificationsResponseHandler(networkManager, onSuccess, onFail),
            )
        }
    }
}
