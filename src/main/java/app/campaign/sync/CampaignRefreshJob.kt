package app.campaign.sync

import com.android.volley.Request
import android.graphics.Color
import app.campaign.CampaignComparator
import app.campaign.NewCampaignComparator
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.AppLocalization
import com.fentavio.tellalio.data.entity.AppPromotion
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.AppBanner
import com.fentavio.tellalio.data.entity.UserInfo
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.logging.Logger
import app.config.AppConfig
import app.style.AppStyle
import app.model.RewardMultiplier
import app.promotion.model.PromotionBannerItem
import app.promotion.model.PromotionItem
import app.promotion.model.RewardItem
import app.network.LocalizationResponseHandler
import tellalio.cache.FileStore
import tellalio.cache.LocalizationCache
import tellalio.cache.LocalizationStore

/**
 * Applies a freshly received campaign list to the [TellaLioManager] instance.
 *
 * Two independent sub-jobs run in parallel:
 *
 * - **Campaign merge** — merges the incoming campaign list into the locally stored
 *   campaigns, publishes the resulting rewards, theme and promotion, and merges
 *   rewards that carry completed entries into the cache.
 *
 * - **Localization load** — only when [forceRefresh] is true: reuses the stored
 *   localization if it came from the same URL, otherwise downloads it, stores it
 *   and publishes it (or the default localization when none is available).
 */
internal class CampaignRefreshJob(
    private val manager: TellaLioManager,
    private val userInfo: UserInfo?,
    private val campaignList: AppCampaignsData,
    private val config: AppConfig,
    private val forceRefresh: Boolean,
    private val onComplete: () -> Unit,
) {

    /** Runs both sub-jobs concurrently and calls [onComplete] when both finish. */
    suspend fun run(scope: CoroutineScope) {
        // If either sub-job throws, awaitAll rethrows and onComplete is not called.
        awaitAll(
            scope.async(Dispatchers.IO) {
                mergeCampaigns()
            },
            scope.async(Dispatchers.IO) {
                loadLocalization()
            }
        )

        onComplete()
    }

    /**
     * Merges the incoming [campaignList] into the locally stored campaigns.
     *
     * - For campaigns already stored: incoming requirements whose ids are not
     *   present yet are appended to the stored ones.
     * - New campaigns (not yet stored): added as-is.
     *
     * New campaigns are sorted ahead of the others. The campaigns that have a
     * promotion are persisted, and the full list is published to the cache.
     */
    private suspend fun mergeCampaigns() {
        val promotion = userInfo?.promotion?.let { promo ->
            AppPromotion(
                promo.banner?.let { banner ->
                    AppBanner(banner.title, banner.description, banner.ctaText, banner.bannerImageUrl)
                },
                promo.multiplier,
                promo.startTimestamp,
                promo.endTimestamp,
            )
        }
        val incoming = campaignList.campaigns?.map { it.copyCampaign() }
        val rewardMultiplier = RewardMultiplier(userInfo, promotion)
        val repository = manager.rewardManager
        val incomingCampaigns = incoming.orEmpty()
        val existing = repository.loadCampaigns()
        repository.rewardFilter.value
        // If the incoming list repeats an id, the last campaign with that id is used.
        val incomingById = incomingCampaigns.associateBy { it.id }

        // 1. Merge requirements into existing campaigns
        val merged = ArrayList<AppCampaign>(existing.map { it.copyCampaign() })
        for (campaign in merged) {
            // Stored campaigns absent from the incoming list are kept unchanged.
            val incomingCampaign = incomingById[campaign.id] ?: continue
            val existingIds = campaign.specialTaskConfigs.map { it.id }.toSet()
            // Requirements are matched by id and stored ones win. For example, stored {1, 2} plus
            // incoming {2, 3} gives {1, 2, 3}.
            campaign.specialTaskConfigs += incomingCampaign.specialTaskConfigs.filter { it.id !in existingIds }
        }

        // 2. Append new campaigns and sort them, new ones first
        val mergedIds = merged.map { it.id }.toSet()
        val newCampaigns = incomingCampaigns.filter { it.id !in mergedIds }
        // Grouping follows isNew, not origin, so a stored campaign flagged new is also sorted
        // first.
        val (newItems, normalItems) = (newCampaigns + merged).partition { it.isNew }
        val sortedCampaigns = newItems.sortedWith(NewCampaignComparator()) +
            normalItems.sortedWith(CampaignComparator())

        // 3. Build the final campaign list
        val rewardItems = runBlocking {
            repository.buildRewardItems(rewardMultiplier, sortedCampaigns)
        }

        // 4. Persist the campaigns that have a promotion
        repository.campaignStore.value.saveCampaigns(
            AppCampaignsData(
                campaigns = rewardItems.filter { campaign ->
                    campaign.promotion != null
                }
            )
        )

        val rewards = ArrayList(rewardItems.map { it.toUi() })

        // 5. Update the in-memory campaign list
        manager.stateHolder.campaigns = rewardItems

        // 6. Apply the theme and publish the rewards
        val currentTheme = manager.stateHolder.styleFlow
        // Each colour falls back to the default on its own when it is missing or fails to parse.
        // mainFont and guardColor are taken from the theme even when null. Without a theme, the
        // default style is used whole.
        val newStyleModel = campaignList.theme?.let { theme ->
            val defaultStyle = config.getStyle()
            AppStyle(
                normalizedTextColor = theme.normalizedTextColor?.parseColorOrNull() ?: defaultStyle.normalizedTextColor,
                layoutBackgroundColor = theme.layoutBackgroundColor?.parseColorOrNull() ?: defaultStyle.layoutBackgroundColor,
                borderStrokeColor = theme.borderStrokeColor?.parseColorOrNull() ?: defaultStyle.borderStrokeColor,
                borderFillColor = theme.borderFillColor?.parseColorOrNull() ?: defaultStyle.borderFillColor,
                highlightColorOnBorder = theme.highlightColorOnBorder?.parseColorOrNull() ?: defaultStyle.highlightColorOnBorder,
                text2Color = theme.text2Color?.parseColorOrNull() ?: defaultStyle.text2Color,
                text3Color = theme.text3Color?.parseColorOrNull() ?: defaultStyle.text3Color,
                text4ColorOnLayoutBorder = theme.text4ColorOnLayoutBorder?.parseColorOrNull()
                    ?: defaultStyle.text4ColorOnLayoutBorder,
                text4CommonColor = theme.text4CommonColor?.parseColorOrNull() ?: defaultStyle.text4CommonColor,
                baseFontType = defaultStyle.baseFontType,
                baseFallbackFontType = defaultStyle.baseFallbackFontType,
                mainFont = theme.mainFont,
                secondaryFont = defaultStyle.secondaryFont,
                tertiaryFont = defaultStyle.tertiaryFont,
                emojiFont = defaultStyle.emojiFont,
                guardColor = theme.guardColor,
            )
        } ?: config.getStyle()
        currentTheme.value = newStyleModel
        manager.stateHolder.rewardFlow.value = rewards

        // 7. Update promotion
        val promoModel = userInfo?.promotion?.let { promo ->
            promo.multiplier?.let { multiplier ->
                val banner = promo.banner
                val bannerItem = banner?.let {
                    PromotionBannerItem(
                        title = it.title.orEmpty(),
                        description = it.description.orEmpty(),
                        ctaText = it.ctaText.orEmpty(),
                        bannerImageUrl = it.bannerImageUrl.orEmpty(),
                    )
                }
                // The timestamp is in seconds. For example, 1_700_000_000 becomes
                // 1_700_000_000_000 ms. When it is absent, the current time is used.
                val endTs = promo.endTimestamp?.let {
                    TimeUnit.SECONDS.toMillis(it)
                } ?: System.currentTimeMillis()
                PromotionItem(
                    banner = bannerItem,
                    multiplier = multiplier,
                    endTimestamp = endTs,
                )
            }
        }
        manager.stateHolder.promotionItemFlow.value = promoModel

        // 8. Start follow-up work for the refreshed campaigns
        if (forceRefresh) {
            val ids = rewards.map { it.id }
            // These scopes are not tied to the caller's scope: they are not cancelled with it, and
            // onComplete may run before they finish.
            CoroutineScope(Dispatchers.IO).launch {
                manager.scheduleLocalization(ids)
            }
            CoroutineScope(Dispatchers.Main).launch {
                manager.startPendingWork()
            }
        }

        // 9. Merge rewards that have completed entries into the cache and report them
        val completedRewards = rewards.mapNotNull { it.rewardItem }.filter {
            it.completedRewards.isNotEmpty()
        }
        if (completedRewards.isNotEmpty()) {
            val trackedCampaignIds = completedRewards.map { it.campaignId }.toSet()
            val preservedItems = manager.stateHolder.rewardItems
                ?.filter { it.campaignId !in trackedCampaignIds }
                .orEmpty()
            val campaignMap = manager.stateHolder.rewardItems
                ?.associateBy { it.campaignId }.orEmpty()
            // Previous entries come first and nothing is de-duplicated. For example, cache
            // {A:[a1], B:[b1]} plus current A:[a2] gives [B:[b1], A:[a1, a2]].
            val mergedItems = completedRewards.map { current ->
                val previous = campaignMap[current.campaignId]
                if (previous != null) {
                    RewardItem(
                        campaignId = current.campaignId,
                        completedRewards = previous.completedRewards + current.completedRewards,
                    )
                } else current
            }
            manager.stateHolder.rewardItems = preservedItems + mergedItems
            CoroutineScope(Dispatchers.Main).launch {
                // Only this refresh's entries are reported, not the merged ones.
                manager.trackRewards(completedRewards)
            }
        }
    }

    /**
     * Loads the localization referenced by [campaignList]: the stored one is reused when it
     * was saved for the same URL, otherwise it is downloaded and stored. The result, or the
     * default localization, is published to the cache. Does nothing unless [forceRefresh].
     */
    private suspend fun loadLocalization() {
        // Returns without touching the cached localization, so the previously published value
        // stays.
        if (!forceRefresh) {
            return
        }
        var loaded: Pair<String, AppLocalization>? = null
        val localizationUrl = campaignList.localizationUrl
        if (localizationUrl != null) {
            val preferences = LocalizationCache(manager.context)
            val storedUrl = preferences.getPreferences().all["apt_localization_url"] as? String
            val localizationStore = LocalizationStore(manager.context)
            val content = FileStore.readFile(localizationStore, localizationStore.fileName)
            var localization: AppLocalization? = if (content != null) {
                try {
                    localizationStore.json.decodeFromString(AppLocalization.serializer(), content)
                } catch (e: Exception) {
                    Logger.error("AppLocalization-Deserialization exception: " + e.localizedMessage)
                    null
                }
            } else {
                null
            }
            // The stored localization is only reused when it was saved for the same URL
            if (localization == null || storedUrl == null || storedUrl != localizationUrl) {
                localization = null
            }
            if (localization == null) {
                // The callback must resume exactly once: a second resume throws
                // IllegalStateException, and if neither callback fires, this coroutine stays
                // suspended and onComplete never runs.
                localization = suspendCoroutine<AppLocalization?> { continuation ->
                    val networkManager = manager.networkManager
                    networkManager.sendRequest(
                        localizationUrl,
                        Request.Method.GET,
                        null,
                        null,
                        LocalizationResponseHandler(
                            networkManager,
                            ResultContinuationAdapter(continuation),
                            LocalizationFailureHandler(manager, continuation),
                        )
                    )
                }
            }
            if (localization != null) {
                loaded = Pair(localizationUrl, localization)
            }
        }
        // This also runs when the localization was read from the file, so that content is written
        // back again.
        if (loaded != null) {
            val (url, localization) = loaded
            val localizationStore = LocalizationStore(manager.context)
            val encoded = try {
                localizationStore.json.encodeToString(AppLocalization.serializer(), localization)
            } catch (e: Exception) {
                Logger.error("AppCampaignsData-Serialization exception: " + e.localizedMessage)
                null
            }
            // The URL is recorded only after the file write succeeds, so it never points at
            // content that failed to save.
            val saved = encoded != null && localizationStore.writeFile(localizationStore.fileName, encoded)
            if (saved) {
                LocalizationCache(manager.context).putValue("apt_localization_url", url, true)
            }
        }
        val localizationState = manager.stateHolder.localizationFlow
        // The default is used when there is no URL or the download failed.
        localizationState.value = loaded?.second ?: AppLocalization()
    }

    /**
     * Parses a colour string to its integer colour value,
     * or returns null if the string is invalid.
     */
    private fun String.parseColorOrNull(): Int? = try {
        // Color.parseColor throws IllegalArgumentException on unknown input. For example,
        // "#FF0000" gives 0xFFFF0000.
        Color.parseColor(this)
    } catch (e: Exception) {
        null
    }
}
