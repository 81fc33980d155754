/*
 * Decodes a request's response text into AppDailyRewardResponse with the client's Json and routes
 * the outcome. A decoded value goes to onSuccess. A failed request (rethrown by getOrThrow) and
 * undecodable text both reach onError as a message containing the exception.
 */
package app.network

import app.campaign.sync.DailyRewardFailureHandler
import app.campaign.sync.DailyRewardResponseForwarder
import com.fentavio.tellalio.data.entity.AppDailyRewardResponse

internal class DailyRewardsTrackHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: DailyRewardResponseForwarder,
    private val onError: DailyRewardFailureHandler
) : (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        runCatching {
            (client.getJson())
                .decodeFromString(
                    AppDailyRewardResponse.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<AppDailyRewardResponse> ->
            if (parseResult.isSuccess) {
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("TrackDailyRewards: failed: $exception")
        }
    }
}
