/*
 * Preference cache named with the encoded token-device pair in place of {id}.
 */
package tellalio.cache

import android.content.Context
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder

class SpecialTasksInfoCache(context: Context, token: String): PreferenceCache(
    context, "apt-special-tasks-info-{id}".replace("{id}", KeyEncoder.encode("$token-${DeviceInfo.deviceId(context)}")))
