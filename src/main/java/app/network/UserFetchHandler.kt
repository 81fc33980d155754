/*
 * Turns a fetch result into UserInfo using the client's shared Json, and the decoded value goes to
 * onSuccess. runCatching catches both network failures and malformed text. Each is reported to
 * onError as "FetchUser: failed:" followed by the exception.
 */
package app.network

import app.campaign.sync.ResponseForwarder
import app.campaign.sync.UserInitFailureHandler
import com.fentavio.tellalio.data.entity.UserInfo

internal class UserFetchHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: ResponseForwarder,
    private val onError: UserInitFailureHandler
) : (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        runCatching {
            (client.getJson()).decodeFromString(
                deserializer = UserInfo.serializer(),
                string = result.getOrThrow()
            )
        }.also { parseResult: Result<UserInfo> ->
            if (parseResult.isSuccess) {
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("FetchUser: failed:$exception")
        }
    }
}
