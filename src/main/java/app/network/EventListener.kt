/*
 * Builds a TrackEventData from the event name, the current time, the session id, this listener's
 * instance id and the parameters. It then encodes the event to a JSON object and posts it through
 * sendRequest, with the config's authorizationHeader() as the Authorization header. Failures are
 * only logged; nothing is retried or returned to the caller.
 */
package app.network

import com.android.volley.Request
import android.content.Context
import app.campaign.sync.Endpoints
import app.config.AppConfig
import app.logging.Logger
import com.fentavio.tellalio.data.entity.TrackEventData
import com.fentavio.tellalio.data.entity.TrackProperties
import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.jsonObject

/**
 * Sends the module's analytics events to the tracking endpoint.
 */
class EventListener(
    context: Context,
    dispatcher: CoroutineDispatcher,
    config: AppConfig,
    private val instanceId: String,
) : BaseNetworkClient(context, dispatcher, config) {

    fun onEvent(eventName: AnalyticsEvent, eventParameters: TrackProperties?, sessionId: String?) {
        // The timestamp is the current time in epoch milliseconds.
        val event = TrackEventData(eventName, System.currentTimeMillis(), sessionId, instanceId, eventParameters)
        // If encoding fails, the error is logged and onEvent returns without sending anything.
        val body = runCatching {
            getJson().encodeToJsonElement(TrackEventData.serializer(), event).jsonObject
        }.onFailure {
            Logger.error("track: event body parse failed: ${it.message}")
        }.getOrNull() ?: return
        // The result callback only logs failures, naming the event; a successful send needs no
        // handling.
        sendRequest(
            Endpoints.endpoints.trackingEndpoint,
            Request.Method.POST,
            body,
            mapOf("Authorization" to config.authorizationHeader()),
        ) { result ->
            result.onFailure { Logger.error("track: ${eventName.name} failed: $it") }
        }
    }
}
