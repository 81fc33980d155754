/*
 * Describes one analytics event as a serializable record, mapping each field to a snake_case key;
 * session id, instance id and payload may be null.
 */
package com.fentavio.tellalio.data.entity

import com.fentavio.tellalio.data.managers.network.AnalyticsEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payload defaults to null, so events without properties can be constructed without passing it.
 */
@Serializable
internal data class TrackEventData(
    @SerialName("event_name")
    val event: AnalyticsEvent,
    @SerialName("event_time_ts")
    val eventTimeTs: Long,
    @SerialName("event_session_id")
    val eventSessionId: String?,
    @SerialName("event_instance_id")
    val eventInstanceId: String?,
    @SerialName("payload")
    val properties: TrackProperties? = null
)
