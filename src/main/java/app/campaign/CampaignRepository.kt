package app.campaign

import android.content.Context
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.Campaign
import q7.Logger
import r6.AppConfig
import app.campaign.sync.RewardTracker

internal class CampaignRepository(
    val context: Context,
    val config: AppConfig,
    private val rewardResolver: RewardTracker
) {
    /**
     * Every store is created lazily on first use rather than with the repository.
     */
    private val campaignStore = lazy(CampaignDataFactory(this))
    private val cacheKey = lazy(CampaignStoreFactory(this))
    private val cachePrefs = lazy(StatsStoreFactory(this))
    private val eventStore = lazy(TrackingStoreFactory(this))
    val merger = lazy(MergerFactory(this))
    private val flagStore = lazy(FlagStoreFactory(this))
    private val rewardFilter = lazy(RewardFilterFactory(this))
    private val stateHolder = lazy(StateFactory)
    private val sessionState = lazy(HolderFactory)

    fun getFlagStore(): FlagStore = flagStore.value

    fun loadCampaigns(): List<Campaign> {
        val store = campaignStore.value
        val content = store.readCampaignsFile(store.fileName)
        // A missing file gives an empty list, as does undecodable JSON, which is also logged.
        val data = if (content != null) {
            try {
                store.json.decodeFromString(AppCampaignsData.serializer(), content)
            } catch (e: Exception) {
                Logger.logError("AppCampaignsData-Deserialization exception: " + e.localizedMessage)
                null
            }
        } else {
            null
        }
        return data?.campaigns?.sortedWith(CompletedFirstComparator())
            ?: emptyList()
    }


    // Orders completed campaigns before the others.
    class CompletedFirstComparator : Comparator<Campaign> {
        /**
         * False sorts before true, so negation puts completed campaigns first. sortedWith is
         * stable, keeping file order within each group.
         */
        override fun compare(c1: Campaign, c2: Campaign): Int = (!c1.completed) compareTo (!c2.completed)
    }

}
