package app.campaign.sync

import app.api.Endpoint
import app.logging.TellaLio2Internals
import app.network.UserInfoResponseHandler
import app.task.TaskQueue
import app.task.TaskRunner
import kotlinx.serialization.json.JsonObject

class FetchCampaignsTask(
    private val manager: TellaLio2
) : TaskQueue.TaskCallback {

    override fun execute(complete: TaskRunner.CompletionCallback) {
        TellaLio2Internals.log("requesting available campaigns")
        // When not configured, the queue is completed at once and no request is sent.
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
        val onSuccess = ResponseForwarder(callback)
        // The failure handler also gets the fetcher, so it can still drive completion.
        val onFailure = UserInitFailureHandler(manager, callback)
        val headers = mapOf("Authorization" to networkManager.credentials.authorization())
        // The user-info request carries an empty JSON body.
        networkManager.request(
            Endpoint.USER_INFO,
            1,
            JsonObject(emptyMap()),
            headers,
            UserInfoResponseHandler(networkManager, onSuccess, onFailure)
        )
    }
}
