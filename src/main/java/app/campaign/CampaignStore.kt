package app.campaign

import android.content.Context
import tellalio.cache.UsageInfoCache
import com.fentavio.tellalio.data.entity.Campaign
import configuration.AppConfig
import http.HttpClient

internal class CampaignStore(
    val context: Context,
    val config: AppConfig
) {
    /**
     * Null means no saved campaigns are pending; the null-input filter path clears it.
     */
    var trackedCampaigns: ArrayList<Campaign>? = null

    val store: Lazy<UsageInfoCache> = lazy {
        UsageInfoCache(context, config.getCacheSettings())
    }

    val client: Lazy<HttpClient> = lazy {
        HttpClient(context)
    }
}
