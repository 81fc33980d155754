/*
 * Carries a list of campaign ids and optional user info, mapped to snake_case JSON keys.
 */
package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user_info value may be JSON null, but campaign_ids must be a list.
 */
@Serializable
internal data class AppsTaskRewardData(
    @SerialName("campaign_ids")
    val campaignIds: List<Int>,
    @SerialName("user_info")
    val userInfo: UserInfo?,
)
