package app.campaign

import android.content.Context
import tellalio.cache.UsageInfoCache
import com.fentavio.tellalio.data.entity.RewardEntry
import app.config.AppConfig

class CampaignStore(
    val context: Context,
    val config: AppConfig
) {
    /**
     * The usage records last sent for time rewards. Null means none are pending; the null-input filter path clears it.
     */
    var trackedCampaigns: ArrayList<RewardEntry>? = null

    val store: Lazy<UsageInfoCache> = lazy {
        UsageInfoCache(context, config.token())
    }
}
