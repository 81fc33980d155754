/*
 * Stores freshly loaded campaign data, writes its A/B set pairs to AbSetsCache under the config
 * token, then hands the data to the result handler marked as coming from cache.
 */
package app.campaign.sync

import app.config.AppConfig
import tellalio.cache.AbSetsCache
import com.fentavio.tellalio.data.entity.AppCampaignsData

internal class CampaignsLoadedHandler(
    private val manager: TellaLioManager,
    private val config: AppConfig,
    private val onLoaded: CampaignResultHandler,
) : (AppCampaignsData) -> Unit {
    override fun invoke(appCampaignsData: AppCampaignsData) {
        manager.stateHolder.campaignData = appCampaignsData
        var abSets = ""
        AbSetsCache(
            context = manager.context,
            config = config,
        ).apply {
            // Pairs with an empty key or value are skipped; for example {x=1, y=} gives "x-1/",
            // and no entries give an empty string.
            appCampaignsData.abSets?.forEach { entry ->
                if (entry.key.isNotEmpty() && entry.value.isNotEmpty()) {
                    abSets = "$abSets${entry.key}-${entry.value}/"
                }
            }
            putValue(config.token(), abSets, false)
        }

        onLoaded.invoke(appCampaignsData, true)
    }
}
