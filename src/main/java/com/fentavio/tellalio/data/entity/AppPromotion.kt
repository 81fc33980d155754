/*
 * Holds optional promotion data; every field defaults to null, so absent JSON keys still decode.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppPromotion(
    val banner: AppBanner? = null,
    @SerialName("p_factor") val multiplier: Float? = null,
    @SerialName("start_ts") val startTimestamp: Long? = null,
    @SerialName("end_ts") val endTimestamp: Long? = null
)
