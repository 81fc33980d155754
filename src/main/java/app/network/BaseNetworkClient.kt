/*
 * Sends JSON requests through a Volley queue and hands each outcome back as a Result<String> on
 * the supplied coroutine dispatcher. sendRequest merges the caller's event with baseProperties,
 * encodes it with the shared Json, wraps it in a JsonPostRequest with default and custom headers,
 * and enqueues it. Volley's listeners forward to deliverSuccess or deliverError, which launch
 * onResult on the dispatcher. The queue and the Json are built lazily on first use and then
 * reused, and getJson lets response handlers decode with that same Json.
 */
package app.network

import android.content.Context
import app.config.AppConfig
import app.logging.Logger
import com.fentavio.tellalio.data.entity.BaseRequestProperties
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.internal.toImmutableMap

abstract class BaseNetworkClient(
    protected val context: Context,
    protected val dispatcher: CoroutineDispatcher,
    val config: AppConfig
) {

    /**
     * Created on the first sendRequest and kept for the client's lifetime, so every request shares
     * one queue.
     */
    private val requestQueue = lazy {
        Volley.newRequestQueue(context)
    }
    /**
     * JsonFactory is the initializer. The resulting Json ignores unknown keys, so response fields
     * the target class doesn't declare don't fail decoding.
     */
    private val json = lazy(JsonFactory)

    /**
     * Any failure is logged and yields an empty map, so the request still goes out with only the
     * event's fields. Failures include building the properties, encoding them, or the encoded
     * element not being a JSON object.
     */
    internal fun baseProperties(): Map<String, JsonElement> {
        return runCatching {
            val baseRequestProperties = BasePropertiesFactory.create(context, config)
            val jsonElement = getJson().encodeToJsonElement(
                BaseRequestProperties.serializer(),
                baseRequestProperties
            )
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
            // A null event gives a null body, which getBody sends as zero bytes. putAll runs after
            // the event's keys, so base properties win on a clash: event {"id":1,"os":"a"} with
            // base {"os":"b"} sends "os":"b".
            event?.toMutableMap()?.apply {
                putAll(baseProperties())
            }?.let { processedMap ->
                getJson().encodeToString(JsonObject.serializer(), JsonObject(processedMap))
            }
        }.onFailure {
            Logger.error("BaseNetworkRequest: body base parse failed ${it.message}")
            it.printStackTrace()
        }.getOrNull()

        val request = JsonPostRequest(
            method = method,
            url = endpoint,
            body = body,
            headers = headers,
            listener = Response.Listener { response ->
                deliverSuccess(onResult, response)
            },
            errorListener = Response.ErrorListener { error ->
                deliverError(onResult, error)
            }
        ).apply {
            // The first timeout is 10 s, with up to 2 retries. With multiplier 1, Volley doubles
            // the timeout on each retry, so the three attempts wait 10, 20 and 40 s.
            setRetryPolicy(DefaultRetryPolicy(10_000, 2, 1f))
            // Server and connection errors become eligible for that retry policy instead of
            // failing on the first attempt, and no response is kept in Volley's cache.
            setShouldRetryServerErrors(true)
            setShouldRetryConnectionErrors(true)
            setShouldCache(false)
        }

        requestQueue.value.add(request)
    }

    private fun deliverError(onResult: (Result<String>) -> Unit, error: VolleyError) {
        // A fresh scope on the dispatcher moves onResult off Volley's delivery thread onto the
        // caller-supplied dispatcher.
        CoroutineScope(dispatcher).launch {
            onResult(Result.failure(error))
        }
    }

    private fun deliverSuccess(onResult: (Result<String>) -> Unit, response: String) {
        // This is the same hand-off as deliverError, with the response text wrapped in
        // Result.success.
        CoroutineScope(dispatcher).launch {
            onResult(Result.success(response))
        }
    }

    /**
     * This is the lazily built instance that the response handlers use for decoding.
     */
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
        listener: Response.Listener<String>?,
        errorListener: Response.ErrorListener?
    ) : StringRequest(method, url, listener, errorListener) {

        /**
         * Returns the UTF-8 bytes of the prepared body, or an empty array when there is none.
         */
        override fun getBody(): ByteArray = body?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)

        /**
         * A fresh map is built on each call. Custom headers are put after the defaults, so a
         * caller's "Content-Type" or "Accept" replaces the JSON default.
         */
        override fun getHeaders(): Map<String, String> {
            val defaultHeaders: MutableMap<String, String> =
                mutableMapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )
            val customHeaders = headers

            if (customHeaders != null) {
                defaultHeaders.putAll(customHeaders)
            }

            return defaultHeaders
        }

    }

}
