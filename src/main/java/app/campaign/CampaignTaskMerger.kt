/*
 * Merges reported task progress and locally cached completion lists into app campaigns, setting
 * completion flags, multipliers, points and reward groups. merge starts two concurrent IO jobs,
 * one for regular task configs, which also updates the per-app tracking flags, and one for special
 * task configs. Each job edits copies of the campaigns and reads comma-joined event ids stored
 * under the campaign id. Ids not yet in that list count as newly completed, and the merged list is
 * written back. Once both jobs finish, their results are copied by id onto the original campaign
 * objects, which are returned.
 */
package app.campaign

import app.model.RewardMultiplier
import tellalio.cache.StringCopy
import tellalio.cache.ValueIdentity
import app.logging.Logger
import com.fentavio.tellalio.data.entity.AppCampaign
import com.fentavio.tellalio.data.entity.SpecialTaskRewardItem
import com.fentavio.tellalio.data.entity.CampaignTaskEvents
import com.fentavio.tellalio.data.entity.CampaignType
import com.fentavio.tellalio.data.entity.TaskRewardItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.math.ceil

/**
 * A null rewards list means no server response is available, so the task job falls back to flags
 * and cache only.
 */
internal class CampaignTaskMerger(
    private val rewardMultiplier: RewardMultiplier,
    private val repository: CampaignRepository,
    private val campaigns: List<AppCampaign>,
    private val rewards: List<CampaignTaskEvents>?
) {
    /**
     * Both async jobs start before either is awaited, so they run concurrently on Dispatchers.IO.
     */
    suspend fun CoroutineScope.merge(): List<AppCampaign> {

        // Process tasks
        val taskCampaignsTask = async(Dispatchers.IO) {
            // Only campaigns with at least one task config take part; other campaign types are
            // left out after the type filters below.
            val campaigns = campaigns.filter { it.taskConfigs.isNotEmpty() }
            if (campaigns.isEmpty()) return@async emptyList<AppCampaign>()

            val taskCampaigns = campaigns.filter { it.type == CampaignType.Task }
            val playCampaigns = campaigns.filter { it.type == CampaignType.Play }

            val flagStore = repository.flagStore
            val flags = flagStore.value.getFlags()
            // Mutable copies, so tracking changes made below affect this run's filtering as well
            // as the persisted flags.
            val enabledApps = flags.filter { it.value }.keys.toMutableSet()
            val disabledApps = flags.filter { !it.value }.keys.toMutableSet()

            val installedTasks = taskCampaigns.filter { enabledApps.contains(it.appId) }
            val installedTaskIds = installedTasks.map { it.id }

            val installedTaskRewards = rewards?.map { it.id }?.toSet()

            // Save unrewarded tasks as untracked to disable tracking
            if (installedTaskRewards != null) {
                // An enabled app whose campaign id is missing from the rewards response gets
                // flagged false and stops being tracked.
                val untrackedTasks = taskCampaigns.filter {
                    installedTaskIds.contains(it.id) && !installedTaskRewards.contains(it.id)
                }.map { it.appId }
                disabledApps.addAll(untrackedTasks)
                untrackedTasks.forEach { flagStore.value.prefs.value.putValue(it, false, true) }

                // Save rewarded tasks that are not disabled as tracked
                val trackableTasks = taskCampaigns.filter {
                    installedTaskRewards.contains(it.id) && !disabledApps.contains(it.appId)
                }.map { it.appId }
                enabledApps.addAll(trackableTasks)
                trackableTasks.forEach { flagStore.value.prefs.value.putValue(it, true, true) }
            }

            val trackedCampaigns = taskCampaigns.filter { !disabledApps.contains(it.appId) }
            // An app must not be disabled, and it must be either enabled or have
            // FlagStore.isRecent return true for its campaign.
            val filteredCampaigns = trackedCampaigns.filter { campaign ->
                enabledApps.contains(campaign.appId) || FlagStore.isRecent(campaign)
            }

            // Play campaigns skip the flag filtering entirely.
            val ongoingCampaigns = filteredCampaigns + playCampaigns

            val cache = repository.statsStore.value.statsSource.value
            val taskRewardCampaigns = rewards?.associateBy { it.id }

            ongoingCampaigns.map { campaign ->
                campaign.copyCampaign().apply {
                    val rewardsByKey = taskConfigs.associateBy { it.id }

                    // Check if campaign exists in require tasks response
                    // If not return ongoing campaign
                    val campaignRewards = if (taskRewardCampaigns != null) {
                        // When a response exists but lacks this campaign, the apply block ends
                        // early and the copy is returned unchanged.
                        taskRewardCampaigns[campaign.id] ?: return@apply
                    } else null

                    // Events whose reported count is still below the reward threshold
                    val taskRewards = campaignRewards?.eventProgress?.associateBy { it.id }
                    // Holds progress ids whose matching config has an eventCount and whose
                    // reported progress is still below it. A config without eventCount never lands
                    // here.
                    val eventNames = taskRewards?.filter {
                        val event = rewardsByKey[it.value.id]
                        event?.eventCount?.let { threshold ->
                            it.value.progress < threshold
                        } == true
                    }?.keys ?: emptySet()

                    // Reported event names that match a config and are not below their threshold.
                    val inProgressEvents = campaignRewards?.eventNames?.filter {
                        rewardsByKey.containsKey(it) && !eventNames.contains(it)
                    }

                    val eventsProgress = taskRewards?.filter { rewardsByKey.containsKey(it.key) }

                    val multiplier = rewardMultiplier.multiplierFor(campaign)
                    // A missing or non-string value yields null, and any exception is logged and
                    // also treated as no cached list.
                    val campaignTasks = try {
                        val taskKey = campaign.id.toString()
                        (cache.getPreferences().all[taskKey] as? String)?.split(",")
                    } catch (e: Exception) {
                        Logger.error(e.message.toString())
                        null
                    }
                    if (inProgressEvents != null || campaignTasks != null) {
                        val tasks = campaignTasks ?: emptyList()
                        // Example: cached [a] and in-progress [a, b] give events [a, b] and
                        // completedEvents [b]. Only b is new this run.
                        val events = tasks + (inProgressEvents?.filter { event -> !tasks.contains(event) } ?: emptyList())
                        val completedEvents = events.filter { !tasks.contains(it) }

                        taskConfigs.forEach { reward ->

                            // Update completed rewards
                            val eventProgress = eventsProgress?.get(reward.id)

                            if (events.contains(reward.id)) {
                                reward.completed = true
                            }
                            // The multiplier is set once, when the event first becomes newly
                            // completed, and an existing value is kept.
                            if (completedEvents.contains(reward.id) && reward.defaultMultiplier == null) {
                                reward.defaultMultiplier = multiplier
                            }

                            val threshold = reward.eventCount
                            if (threshold != null) {
                                val progress = reward.currentProgress ?: 0L
                                val rewardProgress = eventProgress?.progress ?: progress
                                // Example: threshold 10, stored progress 4, reported 7, points 25,
                                // no multiplier gives (3/10)*25 = 7.5, rounded up to 8. With
                                // pointsProgress 20, pointsTarget becomes 20 and pointsProgress
                                // 28. A lower reported progress gives a negative addition.
                                val addedPoints = ((rewardProgress - progress).toFloat() / threshold) *
                                        reward.points * (multiplier ?: 1f)
                                val addedPointsRounded = ceil(addedPoints).toInt()
                                val pointsLast = reward.pointsProgress ?: 0
                                reward.currentProgress = rewardProgress
                                // pointsTarget keeps the total from before this run's addition.
                                reward.pointsTarget = pointsLast
                                reward.pointsProgress = pointsLast + addedPointsRounded
                            }
                        }

                        // Check if rewards has any new events
                        val rewardEvents = taskConfigs.filter { it.id in completedEvents || it.isPointsGoalReached() }
                        // The group collects configs that are newly completed this run or whose
                        // points goal is reached.
                        taskConfigGroup = TaskRewardItem(id, appId, rewardEvents)
                        // Persisting the merged list means these ids count as cached next run, so
                        // they are not reported as newly completed again.
                        cache.putValue(id.toString(), events.filter { it.isNotEmpty() }.joinToString(",", transform = StringCopy), true)
                    }
                }
            }
        }

        // Process special tasks
        val specialTaskCampaignsTask = async(Dispatchers.IO) {
            // Uses every campaign with special task configs, with no flag filtering and no early
            // exit when the response lacks a campaign.
            val campaigns = campaigns.filter { it.specialTaskConfigs.isNotEmpty() }
            if (campaigns.isEmpty()) return@async emptyList<AppCampaign>()

            val specialTaskStore = repository.eventStore
            val specialTaskCache = specialTaskStore.value.dataSource.value
            // One multiplier value serves every campaign here, unlike the per-campaign
            // multiplierFor used in the task job.
            val multiplier = rewardMultiplier.multiplier.value
            val requirementsMap = this@CampaignTaskMerger.rewards?.associateBy { it.id } ?: emptyMap()

            campaigns.map { campaign ->
                campaign.copyCampaign().apply {
                    val requirementNames = specialTaskConfigs.map { it.id }.toSet()
                    // Without a response entry, specialTask stays empty and only the cached list
                    // decides completion.
                    val specialTaskRewards = requirementsMap[campaign.id]
                    val specialTask = specialTaskRewards?.eventNames?.filter {
                        it in requirementNames
                    } ?: emptyList()

                    val campaignTasks = try {
                        val taskKey = campaign.id.toString()
                        (specialTaskCache.getPreferences().all[taskKey] as? String)?.split(",")
                    } catch (e: Exception) {
                        Logger.error(e.message.toString())
                        null
                    }
                    val tasks = campaignTasks ?: emptyList()
                    val events = tasks + specialTask.filter { !tasks.contains(it) }
                    // Same rule as the task job: ids reported now but absent from the cache count
                    // as newly completed.
                    val completedEvents = events.filter { !tasks.contains(it) }

                    // completed is assigned outright here, so a requirement missing from events is
                    // set back to false.
                    specialTaskConfigs.forEach { requirement ->

                        // Update completed requirements
                        requirement.completed = events.contains(requirement.id)
                        if (completedEvents.contains(requirement.id) && requirement.fallbackMultiplier == null) {
                            requirement.fallbackMultiplier = multiplier
                        }
                    }

                    // Collect bonus rewards
                    val campaignBonusRequirements = specialTaskConfigs.filter {
                        it.id in completedEvents
                    }
                    // The bonus group holds only requirements newly completed in this run.
                    specialTaskConfigGroup = SpecialTaskRewardItem(id, appId, campaignBonusRequirements)

                    // Writes the merged ids back so the next run sees them as already cached.
                    specialTaskCache.putValue(id.toString(), events.filter { it.isNotEmpty() }.joinToString(",", transform = ValueIdentity), true)
                }
            }
        }

        // An exception thrown inside either job surfaces at its await.
        val taskCampaigns = taskCampaignsTask.await()
        val specialTaskCampaigns = specialTaskCampaignsTask.await()

        // Merge results into the original campaigns
        val state = repository.claimMapper.value
        // associateBy keeps the last campaign for a repeated id.
        val taskCampaignsMap = taskCampaigns.associateBy { it.id }
        val specialTaskCampaignsMap = specialTaskCampaigns.associateBy { it.id }

        // The original campaign objects are mutated and returned in their input order.
        return campaigns.map {
            val taskCampaign = taskCampaignsMap[it.id]
            val specialTaskCampaign = specialTaskCampaignsMap[it.id]

            // A campaign the task job skipped gets a null group but keeps its existing task
            // configs.
            it.taskConfigGroup = taskCampaign?.taskConfigGroup
            it.taskConfigs = taskCampaign?.taskConfigs ?: it.taskConfigs
            it.specialTaskConfigGroup = specialTaskCampaign?.specialTaskConfigGroup
            it.specialTaskConfigs = specialTaskCampaign?.specialTaskConfigs ?: it.specialTaskConfigs
            it
        }
    }
}
