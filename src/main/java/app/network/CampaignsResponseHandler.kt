/*
 * Turns the raw response of the campaigns request into AppCampaignsData and routes it: decoded
 * data goes to onSuccess, and any failure goes to onError as a message. Decoding uses the Json
 * instance returned by client.getJson().
 */
package app.network

import app.campaign.sync.CampaignsLoadedHandler
import app.campaign.sync.InitFailureHandler
import com.fentavio.tellalio.data.entity.AppCampaignsData

/**
 * Implementing the function type lets an instance be passed wherever a (Result<String>) -> Unit
 * callback is expected.
 */
internal class CampaignsResponseHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: CampaignsLoadedHandler,
    private val onError: InitFailureHandler
) : (Result<String>) -> Unit {
    /**
     * onError gets text rather than the exception: the prefix followed by the exception's
     * toString.
     */
    override fun invoke(result: Result<String>) {
        // A transport failure rethrows here via getOrThrow, so onError reports both network and
        // parse failures.
        runCatching {
            (client.getJson())
                .decodeFromString(
                    AppCampaignsData.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<AppCampaignsData> ->
            if (parseResult.isSuccess) {
                // Runs outside runCatching; an exception from onSuccess propagates and never
                // reaches onError.
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("FetchAppCampaigns: failed:$exception")
        }
    }
}
