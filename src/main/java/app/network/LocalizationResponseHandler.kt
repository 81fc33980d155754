/*
 * Decodes the localization response body into AppLocalization with the client's Json and passes it
 * to the ResultContinuationAdapter. A failed request or a body that cannot be decoded is reported
 * to onError as text instead. The class is the response callback itself, since it is a function
 * from Result<String> to Unit.
 */
package app.network

import app.campaign.sync.LocalizationFailureHandler
import app.campaign.sync.ResultContinuationAdapter
import com.fentavio.tellalio.data.entity.AppLocalization

internal class LocalizationResponseHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: ResultContinuationAdapter,
    private val onError: LocalizationFailureHandler
) : (Result<String>) -> Unit {
    /**
     * The error text is the fixed prefix followed directly by the exception's toString.
     */
    override fun invoke(result: Result<String>) {
        // getOrThrow rethrows a failed request, so network errors and malformed JSON both end in
        // onError.
        runCatching {
            (client.getJson())
                .decodeFromString(
                    AppLocalization.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<AppLocalization> ->
            if (parseResult.isSuccess) {
                // An exception thrown by onSuccess escapes this handler instead of being reported
                // through onError.
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("FetchUser: failed:$exception")
        }
    }
}
