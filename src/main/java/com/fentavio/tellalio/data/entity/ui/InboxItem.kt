/*
 * Exposes the banner of the first unread notification that has one.
 */
package com.fentavio.tellalio.data.entity.ui

import app.promotion.model.NotificationItem

data class InboxItem(
    val inbox: List<NotificationItem>?
) {
    val primary = inbox?.firstOrNull { !it.hasRead && it.banner != null }?.banner
}
