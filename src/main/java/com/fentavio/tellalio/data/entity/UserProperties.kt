/*
 * Two small serializable payloads, the user's app id and the package's name with an optional
 * version name, each under snake_case JSON keys.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserProperties(
    @SerialName("app_user_id") val appUserId: String,
)

@Serializable
data class AppProperties(
    @SerialName("package_name") val packageName: String,
    @SerialName("version_name") val versionName: String?,
)
