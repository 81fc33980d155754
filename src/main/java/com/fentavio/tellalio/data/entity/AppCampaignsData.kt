package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing JSON keys decode as null; only campaigns can be reassigned later.
 */
@Serializable
data class AppCampaignsData(
    var campaigns: List<AppCampaign>? = null,
    @SerialName("localization_url") val localizationUrl: String? = null,
    val theme: AppTheme? = null,
    @SerialName("ab_sets") val abSets: Map<String, String>? = null,
    /** The user's reward total as the server counts it. */
    @SerialName("current_rewards") val currentRewards: Int? = null,
    /** False while the user's earning is paused on the server. */
    @SerialName("eng_active") val isEngActive: Boolean = true,
)
