/*
 * Serializable wrapper for a CampaignDailyReward list; campaigns stays null when the field is
 * missing.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class AppDailyRewardResponse(
    val campaigns: List<CampaignDailyReward>? = null
)
