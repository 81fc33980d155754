/*
 * Maps the serialized "apps" field to rewardAppIds, which is null when the field is missing.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RewardAppData(
    @SerialName("apps") val rewardAppIds: List<String>? = null,
)
