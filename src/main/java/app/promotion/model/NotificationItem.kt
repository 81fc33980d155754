/*
 * Describes one inbox notification, and derives a relative age and a day-month label from its
 * timestamp once per instance.
 */
package app.promotion.model

import time.splitElapsedTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class NotificationItem(
    val id: Int,
    val campaignId: Int,
    val campaignType: CampaignType,
    val appName: String,
    val description: String,
    val iconUrl: String,
    val timestamp: Long,
    val notificationType: InboxItemTag,
    val hasRead: Boolean,
    val banner: BannerItem?
) {
    // Second part of the split elapsed time, only while the first part is zero.
    val elapsedTime by lazy {
        // Because this is lazy, the age is fixed at the first read and does not follow the clock
        // afterwards.
        val (major, minor) = splitElapsedTime(System.currentTimeMillis() - timestamp)
        minor.takeIf { major == 0L }
    }

    val formattedDate by lazy {
        // Month abbreviations follow the device's default locale.
        SimpleDateFormat("dd MMM", Locale.getDefault()).format(Date(timestamp))
    }
}
