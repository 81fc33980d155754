/*
 * Holds one reward level from JSON, with a nullable total time and total points that can be
 * changed after decoding.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AdvertiserReward(
    val level: Int,
    @SerialName("total_time") val totalTime: Int?,
    @SerialName("total_points") var totalPoints: Int,
)
