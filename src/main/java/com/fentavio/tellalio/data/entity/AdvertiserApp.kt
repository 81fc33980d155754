/*
 * Holds one advertiser app record read from JSON: its app id, start timestamp and nested reward,
 * with snake_case keys.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AdvertiserApp(
    @SerialName("app_id") val appId: String,
    @SerialName("start_ts") val startTimestamp: Long,
    val reward: AdvertiserReward
)
