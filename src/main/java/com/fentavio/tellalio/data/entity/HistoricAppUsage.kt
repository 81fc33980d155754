/*
 * Pairs an app name with its foreground time; both JSON keys are required when decoding.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoricAppUsage(
    @SerialName("app_name") val appName: String,
    @SerialName("foreground_time") val foregroundTime: Long,
)
