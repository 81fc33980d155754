/*
 * Merges read flags stored on the device into inbox lists: an item comes back with hasRead set
 * when the status cache holds true under its notification id.
 */
package app.inbox

import android.content.Context
import app.config.AppConfig
import com.fentavio.tellalio.data.entity.InboxItem
import tellalio.cache.InboxNotificationStatusCache

/**
 * Keeps the read state of inbox items (id -> true in the inbox-notification-status cache).
 */
class InboxManager(context: Context, config: AppConfig) {
    /**
     * lazy defers creating the cache until the first process call.
     */
    val statusCache = lazy { InboxNotificationStatusCache(context, config.token()) }

    /** Marks the items read that were read on this device. */
    fun process(items: List<InboxItem>?): List<InboxItem>? {
        val read = statusCache.value.getPreferences().all
        // Items already read, or not present in the cache, pass through as they are; a null list
        // gives null.
        return items?.map { if (!it.hasRead && read[it.notificationId.toString()] == true) it.copy(hasRead = true) else it }
    }

    fun updateInbox(items: List<InboxItem>?): List<InboxItem>? = process(items)
}
