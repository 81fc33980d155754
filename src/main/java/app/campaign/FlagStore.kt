package app.campaign

import android.content.Context
import tellalio.cache.InstalledAppsStatusCache
import com.fentavio.tellalio.data.entity.Campaign
import r6.AppConfig
import x6.InstalledPackageSource

class FlagStore(
    private val context: Context,
    private val config: AppConfig
) {
    private val prefs = lazy { InstalledAppsStatusCache(context, config.settings()) }
    private val database = lazy { InstalledPackageSource(context) }

    companion object {
        // A campaign counts as recent for one hour after its timestamp.
        @JvmStatic
        fun isRecent(campaign: Campaign): Boolean {
            // A campaign without a timestamp is never recent. 3600_000 ms is one hour, so
            // timestamp 1,000 stays recent through 3,601,000.
            return campaign.timestamp?.let { ts ->
                System.currentTimeMillis() <= ts + 3600_000
            } ?: false
        }
    }

    /**
     * Stored values that are not Boolean read as false. A null map gives an empty map.
     */
    fun getFlags(): Map<String, Boolean> = prefs.value.getPreferences().all?.mapValues { it.value as? Boolean ?: false } ?: emptyMap()
}
