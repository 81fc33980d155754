package app.network

import android.content.Context
import app.config.AppConfig
import app.logging.Logger
import com.fentavio.tellalio.data.entity.BaseRequestProperties
import j6.e_2
import j6.p_2
import j6.u
import k6.k_2
import k6.l_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.internal.toImmutableMap

internal abstract class BaseNetworkClient(
    protected val context: Context,
    protected val dispatcher: CoroutineDispatcher,
    private val config: AppConfig
) {

    /**
     * The queue is built on first use, not when the client is constructed.
     */
    private val requestQueue = lazy {
        l_2.a(context)
    }
    private val json = lazy(JsonFactory)

    /**
     * Any failure is logged and yields an empty map, so requests still go out without base fields.
     */
    internal fun baseProperties(): Map<String, JsonElement> {
        return runCatching {
            val baseRequestProperties = BasePropertiesFactory.create(context, config)
            val jsonElement = getJson().encodeToJsonElement(
                BaseRequestProperties.serializer(),
                baseRequestProperties
            )
            // jsonObject throws if the encoded value is not an object; runCatching turns that into
            // the empty map.
            jsonElement.jsonObject.toImmutableMap()
        }.onFailure {
            Logger.error("track: base properties body parse failed: ${it.message}")
            it.printStackTrace()
        }.getOrElse {
            emptyMap()
        }
    }

    internal fun sendRequest(
        endpoint: String,
        method: Int,
        event: JsonObject?,
        headers: Map<String, String>?,
        onResult: (Result<String>) -> Unit
    ) {

        // The body is the event merged with the base properties, or none without an event
        val body: String? = runCatching {
            // Base properties are put after the event fields, so on a clashing key the base value
            // wins: event {"id":2} with base {"id":9} sends id 9.
            event?.toMutableMap()?.apply {
                putAll(baseProperties())
            }?.let { processedMap ->
                getJson().encodeToString(JsonObject.serializer(), JsonObject(processedMap))
            }
        }.onFailure {
            // On a failure the body is null and the request is still sent.
            Logger.error("BaseNetworkRequest: body base parse failed ${it.message}")
            it.printStackTrace()
        }.getOrNull()

        val request = JsonPostRequest(
            method = method,
            url = endpoint,
            body = body,
            headers = headers,
            listener = p_2.b { response ->
                deliverSuccess(onResult, response)
            },
            errorListener = p_2.a_2 { error ->
                deliverError(onResult, error)
            }
        ).apply {
            L(e_2(10_000, 2, 1f))
            O(true)
            P(true)
            N(false)
        }

        // Exceptions thrown here are not caught and reach the caller.
        requestQueue.value.a(request)
    }

    private fun deliverError(onResult: (Result<String>) -> Unit, error: u) {
        // Each delivery launches in a fresh scope on the dispatcher, so onResult runs there rather
        // than on the thread that delivered the response.
        CoroutineScope(dispatcher).launch {
            onResult(Result.failure(error))
        }
    }

    private fun deliverSuccess(onResult: (Result<String>) -> Unit, response: String) {
        CoroutineScope(dispatcher).launch {
            onResult(Result.success(response))
        }
    }

    fun getJson(): Json = json.value

    private object JsonFactory : () -> Json {
        override fun invoke(): Json =
            Json(builderAction = JsonIgnoreUnknownKeys)
    }

    private class JsonPostRequest(
        method: Int,
        url: String,
        private val body: String?,
        private val headers: Map<String, String>?,
        listener: p_2.b<String>?,
        errorListener: p_2.a_2?
    ) : k_2(method, url, listener, errorListener) {

        /**
         * Without a body, zero bytes are sent.
         */
        override fun k(): ByteArray = body?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)

        override fun o(): Map<String, String> {
            val defaultHeaders: MutableMap<String, String> =
                mutableMapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )
            val customHeaders = headers

            if (customHeaders != null) {
                // Custom headers are added last, so they can override the JSON Content-Type and
                // Accept defaults.
                defaultHeaders.putAll(customHeaders)
            }

            return defaultHeaders
        }

    }

}
