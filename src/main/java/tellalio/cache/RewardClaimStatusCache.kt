/*
 * Reads the claimed ids stored for each reward in a token-and-device preference store. Each entry
 * maps an id, as a string, to a comma-separated list of integers.
 */
package tellalio.cache

import android.content.Context
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder
import app.logging.Logger

class RewardClaimStatusCache(context: Context, token: String):
    PreferenceCache(context, "apt-reward-claim-status-{id}"
        .replace("{id}", KeyEncoder.encode("$token-${DeviceInfo.deviceId(context)}"))) {
    fun getClaimedIds(id: Int): List<Int>? {
        val list =
            try {
                val key = id.toString()
                // A missing key or a value that is not a string returns null, not an empty list.
                val value = getPreferences().all.get(key) as? String ?: return null
                val tasks = value.split(",")
                val ids = mutableListOf<Int>()
                for (task in tasks) {
                    // Parts that are not numbers are dropped, so "3,x,7" gives [3, 7], and an
                    // empty string gives an empty list.
                    task.toIntOrNull()?.let {
                        ids.add(it)
                    }
                }
                ids
            } catch (e: Exception) {
                Logger.error(e.message.toString())
                null
            }
        return list
    }
}
