/*
 * Pairs a campaign id with its event names and per-event progress counts; either list decodes as
 * null when its key is absent.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CampaignTaskEvents(
    @SerialName("campaign_id") val id: Int,
    @SerialName("event_names") val eventNames: List<String>? = null,
    @SerialName("event_progress") val eventProgress: List<TaskProgress>? = null
) {
    @Serializable
    data class TaskProgress(
        @SerialName("event_name") val id: String,
        @SerialName("count") val progress: Long = 0
    )
}
