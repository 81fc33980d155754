/*
 * Decodes the reward-apps response into RewardAppData and passes it to the RewardAppIdsHandler. A
 * failure of either the request or the decoding goes to the RewardAppIdsFailureHandler as a
 * message string.
 */
package app.network

import app.campaign.sync.RewardAppIdsHandler
import app.campaign.sync.RewardAppIdsFailureHandler
import com.fentavio.tellalio.data.entity.RewardAppData

internal class RewardAppsResponseHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: RewardAppIdsHandler,
    private val onError: RewardAppIdsFailureHandler
) : (Result<String>) -> Unit {
    /**
     * Decoding uses the Json instance from client.getJson(), so the decoding rules are whatever
     * that instance is configured with.
     */
    override fun invoke(result: Result<String>) {
        // A failed result rethrows inside runCatching, so network and decoding errors share one
        // onError path.
        runCatching {
            (client.getJson())
                .decodeFromString(
                    RewardAppData.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<RewardAppData> ->
            if (parseResult.isSuccess) {
                // Outside the runCatching block, so an exception raised by onSuccess is not turned
                // into onError.
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("FetchAppCampaigns: failed:$exception")
        }
    }
}
