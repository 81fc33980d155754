package app.inbox

import com.fentavio.tellalio.data.entity.AppNotificationType

/**
 * One inbox notification as the system notification shows it; dateCreated is in seconds.
 */
data class NotificationEntry(
    val id: Int,
    val title: String,
    val message: String,
    val trigger: AppNotificationType?,
    val read: Boolean,
    val dateCreated: Long?,
    val logoUrl: String?,
)
