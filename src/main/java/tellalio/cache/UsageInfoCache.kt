/*
 * Stores reward entries as JSON strings in a token-and-device preference store, one key per entry
 * id. saveUsageInfo writes them. loadUsageInfo decodes every string value and then clears the
 * store, so each saved entry comes back from one load only.
 */
package tellalio.cache

import android.content.Context
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder
import app.logging.Logger
import com.fentavio.tellalio.data.entity.RewardEntry

class UsageInfoCache(context: Context, token: String): PreferenceCache(context, "apt-usage-info-{id}"
    .replace("{id}", KeyEncoder.encode("$token-${DeviceInfo.deviceId(context)}"))) {

    private val json by lazy(UsageJsonLoader)
    fun saveUsageInfo(appList: List<RewardEntry>) {
        appList.forEach {appInfo ->
            try {
                val serializedInfo = json.encodeToString(RewardEntry.serializer(), appInfo)
                // Entries with the same id overwrite each other, so the last one in the list wins;
                // an entry that fails to serialize is logged and skipped.
                putValue(appInfo.id, serializedInfo, false)
            } catch (e: Exception) {
                Logger.error("AppInfo-Serialization exception: ${e.localizedMessage}")
            }
        }
    }

    fun loadUsageInfo(): ArrayList<RewardEntry>? {
        // Values that are not strings map to null and are skipped below.
        val usageStrings = getPreferences().all?.mapValuesTo(mutableMapOf()){it.value as? String}
        if (usageStrings != null) {
            val usages = usageStrings.mapNotNull {it.value?.let { usage ->
                try {
                    json.decodeFromString(RewardEntry.serializer(), usage)
                } catch (e: Exception) {
                    Logger.error("AppInfo-Deserialization exception: ${e.localizedMessage ?: ""}")
                    // Entries that cannot be decoded are dropped, but they are still removed when
                    // the store is cleared.
                    return@mapNotNull null
                }
            }}
            // The store is cleared after decoding, through apply, so the removal is written to
            // disk asynchronously.
            clearPreferences(this)
            return ArrayList(usages)
        }
        return null
    }
}
