package app.campaign

import android.content.Context
import android.text.format.DateUtils
import tellalio.cache.InstalledAppsStatusCache
import com.fentavio.tellalio.data.entity.AppCampaign
import app.config.AppConfig

class FlagStore(
    private val context: Context,
    private val config: AppConfig
) {
    val prefs = lazy { InstalledAppsStatusCache(context, config.token()) }

    companion object {
        // A campaign counts as recent for one hour after its waitingClickTs.
        @JvmStatic
        fun isRecent(campaign: AppCampaign): Boolean {
            // A campaign without a waitingClickTs is never recent. HOUR_IN_MILLIS is one hour, so
            // waitingClickTs 1,000 stays recent through 3,601,000.
            return campaign.waitingClickTs?.let { ts ->
                System.currentTimeMillis() <= ts + DateUtils.HOUR_IN_MILLIS
            } ?: false
        }
    }

    /**
     * Stored values that are not Boolean read as false. A null map gives an empty map.
     */
    fun getFlags(): Map<String, Boolean> = prefs.value.getPreferences().all?.mapValues { it.value as? Boolean ?: false } ?: emptyMap()
}
