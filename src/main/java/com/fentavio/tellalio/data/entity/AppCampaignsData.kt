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
    @SerialName("ab_sets") val abSets: Map<String, String>? = null
)
