/*
 * Wraps the campaign_levels list; a missing key leaves campaignEvents null rather than empty.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TaskLevelResponse(
    @SerialName("campaign_levels") val campaignEvents: List<CampaignTaskEvents>? = null
)
