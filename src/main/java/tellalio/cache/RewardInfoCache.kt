/*
 * Preference cache whose name holds the encoded pair of token and device id.
 */
package tellalio.cache

import android.content.Context
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder

class RewardInfoCache(context: Context, token: String): PreferenceCache(context, "apt-daily-reward-info-{id}"
    .replace("{id}", KeyEncoder.encode("$token-${DeviceInfo.deviceId(context)}")))
