/*
 * Carries approved and blocked package id lists under approve_ids and blocked_ids; either list is
 * null when absent.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RewardTrackResponse(
    @SerialName("approve_ids") val approvedPackages: List<String>? = null,
    @SerialName("blocked_ids") val blockedPackages: List<String>? = null
)
