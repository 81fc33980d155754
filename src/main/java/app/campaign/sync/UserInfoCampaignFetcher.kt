/*
 * Takes the user-info result, publishes it, then reports local reward progress to the campaign
 * endpoint. Campaign data already in state goes straight to CampaignResultHandler. Otherwise
 * cached campaigns are combined with usage records and with stored task, special-task and daily
 * progress into per-app rewards. A copy of the campaigns is then saved, and installed app ids plus
 * rewards are posted. The response and failure handlers are both given CampaignResultHandler.
 */
package app.campaign.sync

import com.android.volley.Request
import com.fentavio.tellalio.data.entity.AdvertiserApp
import com.fentavio.tellalio.data.entity.AdvertiserAppsData
import com.fentavio.tellalio.data.entity.AdvertiserReward
import com.fentavio.tellalio.data.entity.AppCampaignsData
import com.fentavio.tellalio.data.entity.TimeRewardItem
import com.fentavio.tellalio.data.entity.UserInfo
import app.logging.Logger
import app.network.CampaignsResponseHandler
import kotlin.math.ceil
import kotlinx.serialization.json.jsonObject

class UserInfoCampaignFetcher(
    private val manager: TellaLioManager,
    private val onComplete: () -> Unit
) : (UserInfo?) -> Unit {

    override fun invoke(user: UserInfo?) {
        Logger.log("retrieved user-info ${user?.id}")
        // This is published before the config check, so a null user or an early return still
        // leaves the latest result in state.
        manager.stateHolder.userInfoFlow.value = user


        val config = manager.config
            ?: return

        val onSuccess = CampaignResultHandler(manager, onComplete, user, config)

        val currentConfig = manager.config
            ?: return

        // Check state first for campaign list
        val stateCampaigns = manager.stateHolder.campaignData
        // Campaign data already held in state is handed on directly, so no stores are read or
        // written and no request is made.
        if (stateCampaigns != null) {
            onSuccess(stateCampaigns, false)
            return
        }

        val rewardManager = manager.rewardManager
        val campaignList = rewardManager.loadCampaigns()
        // Copies are taken before the loops below set timeConfigGroup and the completed flags on
        // the loaded campaigns; these copies are what gets saved to the campaign store.
        val cacheEntries = campaignList.map { it.copyCampaign() }

        // Time rewards: the usage records tracked for each installed campaign app
        val usageStore = rewardManager.usageStore.value
        val usageRecords = usageStore.store.value.loadUsageInfo()
        val timeAppRewards: List<AdvertiserApp> = if (usageRecords != null) {
            val usages = usageRecords.map { record ->
                val previousUsage = record.previous?.usageTime ?: 0L
                TimeRewardItem(
                    record.id.toInt(),
                    record.packageName,
                    record.installTime,
                    record.usageTime,
                    record.usageTime - previousUsage,
                )
            }
            // If two records share a package name, the later one wins.
            val usageByPackage = usages.associateBy { it.packageName }
            val rewards = campaignList.mapNotNull { campaign ->
                val usage = usageByPackage[campaign.appId] ?: return@mapNotNull null
                campaign.timeConfigGroup = usage
                // first level whose cumulative duration goes past the tracked usage time
                var elapsed = 0L
                // Example: durations 60, 120 and 300 with totalTime 150 give running sums 60 then
                // 180, so index 1 is chosen and points come from level 0 alone. Usage past the
                // last running sum yields -1, and the campaign gets no time reward.
                val levelIndex = campaign.timeConfigs.indexOfFirst { level ->
                    elapsed += level.duration()
                    elapsed > usage.totalTime
                }.takeIf { it != -1 } ?: return@mapNotNull null
                val points = campaign.timeConfigs.slice(0 until levelIndex).sumOf { it.calculatedPoints() }
                // The stored level is one below the chosen entry's level, clamped so that level 0
                // or 1 both give 0.
                val level = (campaign.timeConfigs[levelIndex].level - 1).takeIf { it >= 0 } ?: 0
                AdvertiserApp(
                    campaign.appId,
                    usage.startTime,
                    AdvertiserReward(level, usage.totalTime.toInt(), points)
                )
            }
            usageStore.store.value.saveUsageInfo(usageRecords)
            rewards
        } else {
            emptyList()
        }

        // Task rewards: completed task ids stored per campaign id as a comma separated list
        val completedTasks = rewardManager.statsStore.value.statsSource.value.getPreferences().all
            ?.entries
            ?.mapNotNull { entry ->
                val campaignId = entry.key.toIntOrNull() ?: return@mapNotNull null
                // Keys that are not integers are dropped, and non-string values become an empty id
                // list.
                campaignId to ((entry.value as? String)?.split(",") ?: emptyList<String>())
            }
            ?.toMap()
            ?: emptyMap()
        val taskAppRewards = campaignList.mapNotNull { campaign ->
            val completedIds = completedTasks[campaign.id]?.toSet() ?: return@mapNotNull null
            val installedAt = campaign.waitingClickTs ?: return@mapNotNull null
            for (task in campaign.taskConfigs) {
                // Flags are only set to true here, so a task already marked completed stays that
                // way.
                if (task.id in completedIds) {
                    task.completed = true
                }
            }
            val points = campaign.taskConfigs.sumOf { task ->
                if (task.completed) {
                    // The task's own multiplier takes precedence over the default one. The product is rounded up:
                    // 1.5 × 3 = 4.5 gives 5.
                    val multiplier = task.multiplier ?: task.defaultMultiplier ?: 1.0F
                    ceil(multiplier * task.points).toInt()
                } else {
                    0
                }
            }
            // The level comes from the last completed task in list order, not the highest level.
            val level = campaign.taskConfigs.lastOrNull { it.completed }?.level ?: 0
            AdvertiserApp(campaign.appId, installedAt, AdvertiserReward(level, null, points))
        }

        // Special task rewards: completed special task ids stored per campaign id
        val completedSpecialTasks = rewardManager.eventStore.value.dataSource.value.getPreferences().all
            ?.entries
            ?.mapNotNull { entry ->
                val campaignId = entry.key.toIntOrNull() ?: return@mapNotNull null
                campaignId to ((entry.value as? String)?.split(",") ?: emptyList<String>())
            }
            ?.toMap()
            ?: emptyMap()
        val specialTaskAppRewards = campaignList.mapNotNull { campaign ->
            val completedIds = completedSpecialTasks[campaign.id]?.toSet() ?: return@mapNotNull null
            val installedAt = campaign.waitingClickTs ?: return@mapNotNull null
            for (task in campaign.specialTaskConfigs) {
                if (task.id in completedIds) {
                    task.completed = true
                }
            }
            // This follows the same rules as task rewards, but each completed special task adds
            // its calculateScaledPoints value.
            val points = campaign.specialTaskConfigs.sumOf { if (it.completed) it.calculateScaledPoints() else 0 }
            val level = campaign.specialTaskConfigs.lastOrNull { it.completed }?.level ?: 0
            AdvertiserApp(campaign.appId, installedAt, AdvertiserReward(level, null, points))
        }

        // Daily rewards: the claimed days of each campaign
        val dailyAppRewards = campaignList.mapNotNull { campaign ->
            val installedAt = campaign.waitingClickTs ?: return@mapNotNull null
            val dailyRewards = campaign.dailyConfigs ?: return@mapNotNull null
            // The day is taken from the last completed entry in list order, or 0 when there is
            // none; points sum only completed entries.
            val day = dailyRewards.lastOrNull { it.completed }?.day ?: 0
            val points = dailyRewards.sumOf { if (it.completed) it.points else 0 }
            AdvertiserApp(campaign.appId, installedAt, AdvertiserReward(day.toInt(), null, points))
        }

        // Time and task rewards make up the app list; special task and daily points are added on top
        val apps = timeAppRewards + taskAppRewards
        // The map holds the same objects as apps, so adding to them changes the entries sent. When
        // a time and a task reward share an appId, only the later task entry is in the map and
        // gets the extra points. Special and daily rewards for apps with neither are dropped.
        val appsByPackage = apps.associateBy { it.appId }
        for (special in specialTaskAppRewards) {
            appsByPackage[special.appId]?.let { it.reward.totalPoints += special.reward.totalPoints }
        }
        for (daily in dailyAppRewards) {
            appsByPackage[daily.appId]?.let { it.reward.totalPoints += daily.reward.totalPoints }
        }

        // Every key in the flag store is reported as an installed app id.
        val installAppIds = rewardManager.getFlagStore().getFlags().map { it.key }

        // This is saved before the request, so the cache is updated whatever the response.
        rewardManager.campaignStore.value.saveCampaigns(AppCampaignsData(campaigns = cacheEntries))

        val request = AdvertiserAppsData(installAppIds, apps)
        val networkManager = manager.networkManager
        val onLoaded = CampaignsLoadedHandler(manager, currentConfig, onSuccess)
        val onFailure = InitFailureHandler(manager, onSuccess)
        // An encoding failure goes to onFailure and no request is sent; exactly one of the two
        // branches below runs.
        val body = runCatching {
            networkManager.getJson().encodeToJsonElement(AdvertiserAppsData.serializer(), request).jsonObject
        }
        body.exceptionOrNull()?.let { error ->
            onFailure("FetchAppCampaigns: body parse failed: ${error.localizedMessage}")
        }
        body.getOrNull()?.let { jsonBody ->
            val headers = mapOf("Authorization" to networkManager.config.authorizationHeader())
            networkManager.sendRequest(
                Endpoints.endpoints.campaignEndpoint,
                Request.Method.POST,
                jsonBody,
                headers,
                CampaignsResponseHandler(networkManager, onLoaded, onFailure)
            )
        }
    }
}
