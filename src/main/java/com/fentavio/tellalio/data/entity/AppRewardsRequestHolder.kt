/*
 * Serializable holder of reward items and optional user info, the latter under the JSON key
 * user_info.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppRewardsRequestHolder(
    val rewards: List<TimeRewardItem>,
    @SerialName("user_info")
    val userInfo: UserInfo?,
)
