/*
 * Preference cache whose name replaces {id} with the encoded token-device pair, giving one store
 * per token on this device.
 */
package tellalio.cache

import android.content.Context
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder

class InboxNotificationStatusCache(context: Context, token: String): PreferenceCache(context, "apt-inbox-notification-status-{id}"
    .replace("{id}", KeyEncoder.encode("$token-${DeviceInfo.deviceId(context)}")))
