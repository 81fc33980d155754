/*
 * Gson event record with short JSON keys; when uid and client timestamp are not passed, each new
 * instance gets a random UUID and the current time in milliseconds.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class HoneycombSignal(
    @SerializedName("event") val event: String,
    @SerializedName("sid") val sid: String,
    @SerializedName("params") val params: Map<String, Any>,
    @SerializedName("uid") val uid: String = UUID.randomUUID().toString(),
    @SerializedName("client_timestamp") val timestamp: Long = System.currentTimeMillis()
)
