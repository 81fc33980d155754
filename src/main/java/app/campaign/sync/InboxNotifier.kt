/*
 * Posts one system notification per unread inbox entry on a single channel, all sharing one tap
 * intent. Nothing happens when notifications are disabled for the app.
 */
package app.campaign.sync

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.inbox.NotificationEntry
import com.fentavio.tellalio.R
import com.fentavio.tellalio.TellaLio
import java.util.concurrent.TimeUnit

/**
 * Shows the unread inbox notifications as system notifications; a tap opens the offerwall.
 */
internal object InboxNotifier {
    /**
     * The channel every inbox notification is posted on.
     */
    private const val CHANNEL_ID = "apt_inbox"

    fun start(manager: TellaLioManager, entries: Array<List<NotificationEntry>>) {
        val context = manager.context
        val notifications = NotificationManagerCompat.from(context)
        // Nothing is posted while the user has notifications of the app turned off.
        if (!notifications.areNotificationsEnabled()) return
        // Creating a channel that already exists does not make a second one, so this is safe on
        // every sync.
        notifications.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.apt_inbox_channel))
                .build()
        )
        // When createAptIntent returns null, open is null and the notifications have no tap
        // action.
        val open = TellaLio.createAptIntent(context)?.let {
            // Request code 0 and the same intent give one shared PendingIntent. FLAG_IMMUTABLE is
            // required for Android 12 and later.
            PendingIntent.getActivity(context, 0, it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE)
        }
        // The notification id is the inbox id, so a later sync replaces rather than repeats it.
        for (entry in entries.flatMap { it }.filter { !it.read }) {
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_nav_inbox)
                .setContentTitle(entry.title)
                .setContentText(entry.message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .apply { entry.dateCreated?.let { setWhen(TimeUnit.SECONDS.toMillis(it)) } }
                .build()
            notifications.notify(entry.id, notification)
        }
    }
}
