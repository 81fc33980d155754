/*
 * Serializable request body that pairs user properties and device properties, encoded under the
 * JSON keys "user" and "device".
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AppNotificationRequest(
    @SerialName("user")
    val userProperties: UserProperties,
    @SerialName("device")
    val device: DeviceProperties,
)
