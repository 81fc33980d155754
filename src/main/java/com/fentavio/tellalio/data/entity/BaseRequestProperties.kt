package com.fentavio.tellalio.data.entity

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All four nested objects are required and non-null, so decoding fails if the user, device, app or
 * app_user key is missing.
 */
@Serializable
data class BaseRequestProperties(
    @SerialName("user")
    val userProperties: UserProperties,
    @SerialName("device")
    val deviceProperties: DeviceProperties,
    @SerialName("app")
    val appProperties: AppProperties,
    @SerialName("app_user")
    val appUserProperties: AppUserProperties,
    // Always written and expected in the payload, even though it has a default
    @Required
    @SerialName("sdk_version")
    val sdkVersion: String = "2.0.0",
)
