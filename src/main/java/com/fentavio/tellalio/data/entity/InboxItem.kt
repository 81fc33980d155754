package com.fentavio.tellalio.data.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One inbox notification as the server sends it; timestamp is in seconds.
 */
@Serializable
data class InboxItem(
    @SerialName("notification_id") val notificationId: Int,
    @SerialName("campaign_id") val campaignId: Int = 0,
    @SerialName("campaign_type") val campaignType: CampaignType = CampaignType.Play,
    @SerialName("app_name") val appName: String = "",
    val description: String = "",
    @SerialName("icon_url") val iconUrl: String? = null,
    val timestamp: Long? = null,
    @SerialName("notification_type") val notificationType: AppNotificationType? = null,
    @SerialName("has_read") val hasRead: Boolean = false,
    val banner: AppBanner? = null,
)
