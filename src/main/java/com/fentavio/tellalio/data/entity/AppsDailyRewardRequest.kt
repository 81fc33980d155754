/*
 * Request body pairing tracked campaign entries with optional user info under the key user_info.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppsDailyRewardRequest(
    val campaigns: List<AppDailyRewardTrack>,
    @SerialName("user_info")
    val userInfo: UserInfo?
)
