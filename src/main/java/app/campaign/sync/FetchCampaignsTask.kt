/*
 * Queue task that posts to the user endpoint and passes the result to UserInfoCampaignFetcher,
 * which carries on to the campaign request and holds the queue's completion callback. When the
 * manager is not configured, completion is signalled at once and nothing is sent.
 */
package app.campaign.sync

import com.android.volley.Request
import app.logging.Logger
import app.network.UserFetchHandler
import app.tasks.TaskQueue
import app.tasks.CompletionCallback
import kotlinx.serialization.json.JsonObject

class FetchCampaignsTask(
    private val manager: TellaLioManager
) : TaskQueue.TaskCallback {

    override fun execute(complete: CompletionCallback) {
        Logger.log("requesting available campaigns")
        if (manager.isConfigured().not()) {
            complete()
            return
        }

        // handles the user-info response
        val callback = UserInfoCampaignFetcher(
            manager = manager,
            onComplete = complete
        )

        val networkManager = manager.networkManager
        // The success forwarder and the failure handler are both given the same fetcher, which
        // holds the completion callback.
        val onSuccess = ResponseForwarder(callback)
        val onFailure = UserInitFailureHandler(manager, callback)
        val headers = mapOf("Authorization" to networkManager.config.authorizationHeader())
        networkManager.sendRequest(
            Endpoints.endpoints.userEndpoint,
            Request.Method.POST,
            JsonObject(emptyMap()),
            headers,
            UserFetchHandler(networkManager, onSuccess, onFailure)
        )
    }
}
