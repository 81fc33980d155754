package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A usage record of a campaign app (id = campaign id); times in seconds, installTime in ms.
 */
@Serializable
data class RewardEntry(
    val id: String,
    @SerialName("package_name") val packageName: String,
    @SerialName("install_time") val installTime: Long,
    @SerialName("usage_time") val usageTime: Long,
    val previous: RewardEntry? = null,
    @SerialName("updated_at") val updatedAt: Long = 0L,
)
