/*
 * Converts a serialized inbox response into the UI inbox state. toNotificationsState maps each
 * received InboxItem to a NotificationItem. Along the way it translates campaign and notification
 * types into the promotion model's categories, converts second-based timestamps to milliseconds,
 * and keeps a banner only when it is complete. equals, hashCode and toString are written by hand
 * over the single notifications list, and toString labels the class with its serial name.
 */
package com.fentavio.tellalio.data.entity

import com.fentavio.tellalio.data.entity.ui.InboxItem as NotificationsState
import app.promotion.model.BannerItem
import app.promotion.model.CampaignType as CampaignCategory
import app.promotion.model.InboxItemTag as NotificationCategory
import app.promotion.model.NotificationItem
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.fentavio.tellalio.data.entity.AppNotificationResponse")
class NotificationsResponse(
    val notifications: List<InboxItem>? = null
) {

    fun toNotificationsState(): NotificationsState {
        // A null notifications list is passed on as null rather than as an empty list, and item
        // order is kept.
        return NotificationsState(notifications?.map {
            // A null iconUrl becomes an empty string, and a null timestamp is replaced by the time
            // of this call, so two calls on one response can give such items different timestamps;
            // 90 seconds becomes 90000 ms.
            NotificationItem(
                id = it.notificationId,
                campaignId = it.campaignId,
                campaignType =
                when (it.campaignType) {
                    // Play maps to the Time category; the when has no else branch, so a new
                    // CampaignType value will not compile until it is mapped here.
                    CampaignType.Play -> CampaignCategory.Time
                    CampaignType.Task -> CampaignCategory.Task
                },
                appName = it.appName,
                description = it.description,
                iconUrl = it.iconUrl ?: "",
                timestamp = it.timestamp?.let { seconds -> TimeUnit.SECONDS.toMillis(seconds) } ?: System.currentTimeMillis(),
                notificationType =
                when (it.notificationType) {
                    // A missing notification type falls back to Default.
                    AppNotificationType.Default,
                    null -> NotificationCategory.Default
                    AppNotificationType.SecondChance -> NotificationCategory.SecondChance
                },
                hasRead = it.hasRead,
                banner = if (it.banner == null ||
                    it.banner.title == null ||
                    it.banner.description == null ||
                    it.banner.ctaText == null ||
                    it.banner.bannerImageUrl == null
                ) {
                    // If any of the four banner fields is null, the whole banner is dropped and no
                    // partial banner is built.
                    null
                } else {
                    BannerItem(
                        title = it.banner.title,
                        description = it.banner.description,
                        ctaText = it.banner.ctaText,
                        bannerImageUrl = it.banner.bannerImageUrl
                    )
                }
            )
        })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationsResponse) return false

        // Only the list takes part in equality, compared item by item through the list's own
        // equals.
        if (notifications != other.notifications) return false

        return true
    }

    override fun hashCode(): Int {
        return notifications?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AppNotificationResponse(inboxData=$notifications)"
    }
}
