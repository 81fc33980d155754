/*
 * Preference cache named per token and device: the encoded token-device pair replaces {id} in the
 * base name.
 */
package tellalio.cache

import android.content.Context
import app.config.AppConfig
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder

class AbSetsCache(
    context: Context,
    val config: AppConfig,
): PreferenceCache(context, "apt-ab-sets-{id}"
    .replace("{id}", KeyEncoder.encode("${config.token()}-${DeviceInfo.deviceId(context)}")))
