/*
 * Handles the response of the time-reward tracking request: it decodes RewardTrackResponse and
 * hands the result to FilterEventsByIds. A failure is reported through the
 * TimeRewardFailureHandler as a message string.
 */
package app.network

import app.campaign.sync.FilterEventsByIds
import app.campaign.sync.TimeRewardFailureHandler
import com.fentavio.tellalio.data.entity.RewardTrackResponse

internal class TimeRewardsTrackHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: FilterEventsByIds,
    private val onError: TimeRewardFailureHandler
) : (Result<String>) -> Unit {
    /**
     * Here the message has a space after the colon, followed by the exception's toString.
     */
    override fun invoke(result: Result<String>) {
        // A failed request rethrows here, so both transport errors and RewardTrackResponse parse
        // errors reach onError.
        runCatching {
            (client.getJson())
                .decodeFromString(
                    RewardTrackResponse.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<RewardTrackResponse> ->
            if (parseResult.isSuccess) {
                // Invoked only on a successful parse; exceptions it throws propagate rather than
                // reaching onError.
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("TrackAppRewards: failed: $exception")
        }
    }
}
