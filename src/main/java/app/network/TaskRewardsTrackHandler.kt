/*
 * Handles the response of the task-reward tracking request: the body is decoded into
 * TaskLevelResponse and forwarded through the RewardResponseForwarder. Any failure becomes a
 * message for the TaskRewardFailureHandler.
 */
package app.network

import app.campaign.sync.RewardResponseForwarder
import app.campaign.sync.TaskRewardFailureHandler
import com.fentavio.tellalio.data.entity.TaskLevelResponse

/**
 * As a (Result<String>) -> Unit, an instance is handed directly to the request as its completion
 * callback.
 */
internal class TaskRewardsTrackHandler(
    private val client: DefaultNetworkClient,
    private val onSuccess: RewardResponseForwarder,
    private val onError: TaskRewardFailureHandler
) : (Result<String>) -> Unit {
    /**
     * The message is the prefix followed by the exception's toString, with no space after the
     * colon.
     */
    override fun invoke(result: Result<String>) {
        // getOrThrow rethrows request failures, so onError receives network errors as well as
        // TaskLevelResponse parse errors.
        runCatching {
            (client.getJson())
                .decodeFromString(
                    TaskLevelResponse.serializer(),
                    result.getOrThrow()
                )
        }.also { parseResult: Result<TaskLevelResponse> ->
            if (parseResult.isSuccess) {
                // Only reached on a successful parse; exceptions from onSuccess propagate past
                // this handler.
                onSuccess(parseResult.getOrThrow())
            }
        }.onFailure { exception: Throwable ->
            onError("TrackAppRewards: failed:$exception")
        }
    }
}
