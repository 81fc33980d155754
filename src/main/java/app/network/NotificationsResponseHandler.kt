/*
 * Serves as the result callback for a notifications fetch, decoding the response text as
 * NotificationsResponse through the client's Json. Calling getOrThrow inside runCatching sends a
 * failed request down the same path as a parse error. Either one reaches onError with the
 * exception in its text.
 */
package app.network

import app.campaign.sync.NotificationFailureHandler
import app.campaign.sync.ResponseCallbackAdapter
import com.fentavio.tellalio.data.entity.NotificationsResponse

internal class NotificationsResponseHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: ResponseCallbackAdapter,
    private val onError: NotificationFailureHandler
) : (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        runCatching {
            (client.getJson())
                .decodeFromString(
                    NotificationsResponse.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<NotificationsResponse> ->
            if (parseResult.isSuccess) {
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("FetchNotifications: failed: $exception")
        }
    }
}
