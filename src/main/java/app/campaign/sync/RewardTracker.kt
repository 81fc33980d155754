/*
 * Sends three kinds of reward-tracking requests to the backend and routes each reply to the
 * caller's callback. Every method follows the same order: wrap the completion callback, build a
 * request object, make a response forwarder and a failure handler around that wrapper, encode the
 * request to a JSON object, then POST it with an Authorization header. An encoding error goes to
 * the failure handler, and the method returns without any network call. The endpoint URL is read
 * from Endpoints at call time, so a replaced endpoint set applies to later requests.
 */
package app.campaign.sync

import com.android.volley.Request
import app.campaign.MergeContinuation
import app.campaign.RewardEvaluator
import app.campaign.TrackedCampaignFilter
import app.campaign.TrackedCampaignsLoader
import app.network.TimeRewardsTrackHandler
import app.network.TaskRewardsTrackHandler
import app.network.DailyRewardsTrackHandler
import com.fentavio.tellalio.data.entity.AppRewardsRequestHolder
import com.fentavio.tellalio.data.entity.AppDailyRewardTrack
import com.fentavio.tellalio.data.entity.AppsDailyRewardRequest
import com.fentavio.tellalio.data.entity.TimeRewardItem
import com.fentavio.tellalio.data.entity.AppsTaskRewardData
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.UserInfo
import kotlinx.serialization.json.jsonObject

class RewardTracker(private val manager: TellaLioManager) : RewardEvaluator {
    override fun trackDailyRewards(userInfo: UserInfo?, campaigns: ArrayList<AppCampaign>, onComplete: MergeContinuation) {
        val handler = DailyRewardResultForwarder(onComplete)
        // Each campaign becomes its id plus its daily time; a campaign without a timeConfigGroup
        // is sent with a null daily time.
        val request = AppsDailyRewardRequest(campaigns = campaigns.map { AppDailyRewardTrack(it.id, it.timeConfigGroup?.dailyTime) }, userInfo = userInfo)
        val client = manager.networkManager
        val responseHandler = DailyRewardResponseForwarder(handler)
        val failureHandler = DailyRewardFailureHandler(manager, handler)
        // runCatching turns a serialization exception into a failure callback with a prefixed
        // message, and the elvis return stops before sendRequest.
        val bodyResult = runCatching {
            client.getJson().encodeToJsonElement(
                AppsDailyRewardRequest.serializer(), request
            ).jsonObject
        }.onFailure { e -> failureHandler.invoke("AppsDailyRewards: body parse failed: ${e.localizedMessage}") }.getOrNull()
            ?: return
        client.sendRequest(
            endpoint = Endpoints.endpoints.dailyRewardEndpoint,
            method = Request.Method.POST,
            event = bodyResult,
            headers = mapOf(Pair("Authorization", client.config.authorizationHeader())),
            onResult = DailyRewardsTrackHandler(client, responseHandler, failureHandler),
        )

    }

    override fun trackCampaigns(userInfo: UserInfo?, campaigns: ArrayList<AppCampaign>, onComplete: TrackedCampaignsLoader) {
        val campaignIds = campaigns.map { it.id }
        val handler = ResponseValueForwarder(onComplete)
        // Only campaign ids are sent here, not the full campaign objects.
        val request = AppsTaskRewardData(campaignIds = campaignIds, userInfo = userInfo)
        val client = manager.networkManager
        val responseHandler = RewardResponseForwarder(handler)
        val failureHandler = TaskRewardFailureHandler(manager, handler)
        val requestBody = runCatching {
            client.getJson().encodeToJsonElement(
                AppsTaskRewardData.serializer(), request
            ).jsonObject

        }.onFailure { e ->
            failureHandler.invoke("TrackAppRewards: body parse failed: ${e.localizedMessage}")
        }.getOrNull() ?: return
        client.sendRequest(endpoint = Endpoints.endpoints.taskRewardEndpoint, method = Request.Method.POST, event = requestBody, headers = mapOf(Pair("Authorization", client.config.authorizationHeader())), onResult = TaskRewardsTrackHandler(client, responseHandler, failureHandler))
    }

    override fun trackRewards(userInfo: UserInfo?, rewards: ArrayList<Any>, onComplete: TrackedCampaignFilter) {
        val handler = ListCallbackAdapter(onComplete)
        // Only TimeRewardItem entries go into the body, while FilterEventsByIds below receives the
        // full list; for a list of one TimeRewardItem and one other object, just the item is sent.
        val request = AppRewardsRequestHolder(rewards = rewards.filterIsInstance<TimeRewardItem>(), userInfo = userInfo)
        val client = manager.networkManager
        val responseHandler = FilterEventsByIds(rewards, handler)
        val failureHandler = TimeRewardFailureHandler(manager, handler)
        val bodyResult = runCatching {
            client.getJson().encodeToJsonElement(
                AppRewardsRequestHolder.serializer(), request
            ).jsonObject
        }.onFailure { e -> failureHandler.invoke("TrackAppRewards: body parse failed: ${e.localizedMessage}") }.getOrNull() ?: return
        client.sendRequest(
            endpoint = Endpoints.endpoints.timeRewardEndpoint,
            method = Request.Method.POST,
            event = bodyResult,
            headers = mapOf(Pair("Authorization", client.config.authorizationHeader())),
            onResult = TimeRewardsTrackHandler(client, responseHandler, failureHandler)
        )
    }
}
