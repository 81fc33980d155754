/*
 * Holds a campaign id and an optional daily time, mapped to snake_case JSON keys.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppDailyRewardTrack(
    @SerialName("campaign_id") val campaignId: Int,
    @SerialName("daily_time") val dailyTime: Long? = null
)
