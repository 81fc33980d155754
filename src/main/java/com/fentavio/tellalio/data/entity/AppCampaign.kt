/*
 * Holds one app campaign delivered by the server, with its reward tiers and progress state, and
 * turns it into the screen model. Constructor properties and the non-transient body fields are
 * read from JSON by kotlinx.serialization, while the @Transient reward groups exist only at
 * runtime. copyCampaign returns a copy whose reward lists can change without touching the
 * original. toUi reads both the configured tiers and the loaded groups to build a CampaignItem.
 */
package com.fentavio.tellalio.data.entity

import app.promotion.model.CampaignType as UiCampaignType
import app.promotion.model.RewardItem
import com.fentavio.tellalio.data.entity.ui.CampaignItem
import com.fentavio.tellalio.data.entity.ui.RewardConfig
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The list properties are vars so progress can be swapped in place; equals and copy() of this data
 * class cover only the constructor properties, not the body fields below.
 */
@Serializable
data class AppCampaign(
    val id: Int,
    @SerialName("app_id") val appId: String,
    @SerialName("app_name") val appName: String,
    val description: String? = null,
    val publisher: String? = null,
    @SerialName("icon_image_url") val iconImageUrl: String? = null,
    val creatives: AppCreative? = null,
    @SerialName("app_category") val category: String? = null,
    @SerialName("tracking_url") val trackingUrl: String = "",
    @SerialName("pin") val pinned: Boolean = false,
    val type: CampaignType = CampaignType.Play,
    @SerialName("reward_config") var timeConfigs: List<ProgressStep> = emptyList(),
    @SerialName("task_config") var taskConfigs: List<RewardTier> = emptyList(),
    @SerialName("special_task_config") var specialTaskConfigs: List<SpecialTaskConfig> = emptyList(),
    @SerialName("daily_config") var dailyConfigs: List<DailyRewardConfig>? = null,
    /** Flagged new by the server; new campaigns are sorted ahead of the others. */
    @SerialName("is_new") val isNew: Boolean = false,
) {
    @SerialName("waiting_click_ts") var waitingClickTs: Long? = null
    /**
     * The promotion running when the user took the campaign up (an empty one when none ran); null
     * until then.
     */
    var promotion: AppPromotion? = null
    /**
     * Transient fields are skipped by serialization and keep their initial values after decoding.
     */
    @Transient var timeConfigGroup: TimeRewardItem? = null
    @Transient var taskConfigGroup: TaskRewardItem? = null
    @Transient var specialTaskConfigGroup: SpecialTaskRewardItem? = null
    @Transient var dailyConfigGroup: CampaignDailyReward? = null
    @Transient var secondChanceGroup: Int? = null
    var completed: Boolean = false
    @SerialName("daily_limit_reached") var hasDailyLimitReached: Boolean = false
    @SerialName("eng_active") var isEngActive: Boolean = true
    @SerialName("time_limit_remaining") var timeLimitRemaining: Double? = null
    @Transient var isEnabled: Boolean = true

    /**
     * copy() duplicates only constructor properties and shares list elements, so each list is
     * remapped to fresh elements and every body field is set again on the result.
     */
    fun copyCampaign(): AppCampaign {
        val timeConfigs =
            timeConfigs.map { it.copy().also { item ->
                item.completed = it.completed
                item.claimed = it.claimed
            } }
        val taskConfigs = taskConfigs.map {
            it.copy().also { item ->
                item.currentProgress = it.currentProgress
                item.pointsProgress = it.pointsProgress
                item.pointsTarget = it.pointsTarget
                item.defaultMultiplier = it.defaultMultiplier
            }
        }
        val specialTaskConfigs = specialTaskConfigs.map {
            it.copy().also { item ->
                item.completed = it.completed
                item.fallbackMultiplier = it.fallbackMultiplier
            }
        }
        // Daily configs are not carried over as they are: every copied entry starts with completed
        // set to false.
        val dailyConfigs = dailyConfigs?.map { it.copy(completed = false) }
        // The time, task and special task groups are not assigned here, so they stay null in the
        // copy; the promotion reference is shared, not duplicated.
        return copy(timeConfigs = timeConfigs, taskConfigs = taskConfigs, specialTaskConfigs = specialTaskConfigs, dailyConfigs = dailyConfigs).also {
            it.waitingClickTs = waitingClickTs
            it.promotion = promotion
            it.secondChanceGroup = secondChanceGroup
            it.completed = completed
            it.hasDailyLimitReached = hasDailyLimitReached
            it.isEngActive = isEngActive
            it.timeLimitRemaining = timeLimitRemaining
            it.isEnabled = isEnabled
            // The daily group is rebuilt with the same campaign id, and its quest and pending
            // lists are copied with completion cleared; a null group stays null.
            it.dailyConfigGroup = dailyConfigGroup?.run {
                CampaignDailyReward(campaignId, dailyQuests?.map { quest -> quest.copy(completed = false) })
                    .also { copy ->
                        copy.pendingQuests = pendingQuests?.map { quest -> quest.copy(completed = false) }
                    }
            }
        }
    }

    fun toUi(): CampaignItem {
        // Seconds since the epoch, to compare against the seconds-based end timestamps of special
        // tasks.
        val currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

        // A tier's earned points equal its calculated points once completed and 0 before; special
        // and daily tiers follow the same rule.
        fun ProgressStep.toTimeReward() =
            RewardConfig(level, calculatedPoints(), currency, seconds.toLong(), null, null, RewardConfig.RewardType.Time, null, null, if(completed) calculatedPoints() else 0, completed)

        fun SpecialTaskConfig.toSpecialReward() =
            RewardConfig(level, calculateScaledPoints(), currency, null, description, endTimestamp?.run{TimeUnit.SECONDS.toMillis(this.toLong())}, RewardConfig.RewardType.Special, null, null, if(completed) calculateScaledPoints() else 0, completed)

        fun DailyRewardConfig.toDailyReward() =
            RewardConfig(level, points, currency, null, description, null, RewardConfig.RewardType.Daily, null, null, if(completed) points else 0, completed)

        // Only the first two CampaignType constants map to a UI type, and any other ordinal
        // throws, so reordering the enum changes the mapping.
        val campaignType = when (type.ordinal) {
            0 -> UiCampaignType.Time
            1 -> UiCampaignType.Task
            else -> throw NoWhenBranchMatchedException()
        }

        // Only present once time or task progress has been loaded
        val rewardItem = RewardItem(id, (timeConfigGroup?.completedLevels?.map { it.toTimeReward() } ?: emptyList()) +
            (taskConfigGroup?.completedRewards?.map { it.toTaskItem() } ?: emptyList()) +
            (specialTaskConfigGroup?.completedRewards?.map { it.toSpecialReward() } ?: emptyList()) +
            (dailyConfigGroup?.pendingQuests?.map { it.toDailyReward() } ?: emptyList())).takeIf { taskConfigGroup != null || timeConfigGroup != null }

        // Loaded daily quests take precedence; an empty daily configuration counts as none
        val dailyRewards = ((if (rewardItem != null) dailyConfigGroup?.dailyQuests else null)
            ?: dailyConfigs?.takeIf { it.isNotEmpty() })?.map { it.toDailyReward() } ?: emptyList()

        // The deadline passed here is the first uncompleted special task, in list order, whose end
        // lies after now, converted to milliseconds: with end timestamps 100, 500, 300 and now at
        // 200 it yields 500000, not 300000.
        return CampaignItem(
            id, campaignType, appId, appName, description, publisher, trackingUrl,
            iconImageUrl, creatives?.images?.firstOrNull()?.url, category,
            timeConfigs.map { it.toTimeReward() },
            taskConfigs.map { it.toTaskItem() },
            specialTaskConfigs.map { it.toSpecialReward() },
            specialTaskConfigs.filter { !it.completed }.mapNotNull { it.endTimestamp?.toLong() }.firstOrNull { it > currentTime }?.run{TimeUnit.SECONDS.toMillis(this)},
            dailyRewards,
            rewardItem,
            pinned,
            secondChanceGroup
        )
    }
}
