/*
 * Turns a campaign's reward configs into point totals and short lists of visible tiers. Each
 * config list feeds its own lazy points pair, and totalPoints adds the four together. The time
 * list, the special list and task types other than Common and Legendary are cut by
 * sliceAfterLastOpen to at most five entries, starting at the last closed tier. The lazy values
 * and specialTimeLeft read the clock, so anything that depends on expiry is fixed at first access
 * and does not refresh on an existing instance.
 */
package com.fentavio.tellalio.data.entity.ui

import app.promotion.model.CampaignType
import app.promotion.model.PointsPair
import app.promotion.model.RewardItem
import app.promotion.model.TaskRewardGroup
import com.fentavio.tellalio.data.entity.TaskRewardType

data class CampaignItem(
    val id: Int,
    val type: CampaignType,
    val appId: String,
    val appName: String,
    val description: String?,
    val publisherName: String?,
    val trackingUrl: String,
    val iconImageUrl: String?,
    val topImageUrl: String?,
    val category: String?,
    val timeConfigs: List<RewardConfig>,
    val taskConfigs: List<RewardConfig>,
    val specialRewardConfigs: List<RewardConfig>,
    val specialEndTime: Long?,
    val dailyConfigs: List<RewardConfig>,
    val rewardItem: RewardItem?,
    val pinned: Boolean,
    val blockSecondChanceGroup: Int?
) {
    /**
     * Reading this forces all four component properties, so their expiry-based values are fixed
     * from this point on.
     */
    val totalPoints: PointsPair by lazy {
        PointsPair(
            earned = activeTaskPoints.earned + timePoints.earned + specialRewardPoints.earned + dailyPoints.earned,
            total = activeTaskPoints.total + timePoints.total + specialRewardPoints.total + dailyPoints.total
        )
    }

    val activeTaskPoints: PointsPair by lazy {
        // Earned counts every task, but total leaves out tasks that expired without being
        // completed; for example, a completed 100-point task and an expired open 50-point task
        // give a total of 100.
        PointsPair(
            earned = taskConfigs.sumOf { it.earnedPoints.toLong() },
            total = taskConfigs.filter { !(it.isExpired() && !it.isCompleted) }.sumOf { it.points }
        )
    }

    val timePoints: PointsPair by lazy {
        PointsPair(timeConfigs.sumOf { it.earnedPoints.toLong() }, timeConfigs.sumOf { it.points })
    }

    val timeTiers: List<RewardConfig> by lazy {
        if (timeConfigs.isEmpty()) {
            emptyList()
        } else {
            sliceAfterLastOpen(5, timeConfigs)
        }
    }

    val taskTiers: List<TaskRewardGroup> by lazy {
        val configsGrouped = taskConfigs.groupBy { it.taskRewardType }
        // Yields one group for each entry of TaskRewardType.allValues, in that order, even for
        // types with no configs, which get empty lists and zero progress.
        TaskRewardType.allValues.map { rewardType ->
            val configs = configsGrouped[rewardType].orEmpty()
            val tiers = if (rewardType == TaskRewardType.Common || rewardType == TaskRewardType.Legendary) {
                // Legendary and common show all configs
                configs
            } else {
                sliceAfterLastOpen(5, configs)
            }
            TaskRewardGroup(
                type = rewardType,
                configs = configs,
                visibleConfigs = tiers,
                progress = PointsPair(
                    earned = configs.sumOf { it.earnedPoints.toLong() },
                    total = configs.sumOf { it.points }
                )
            )
        }
    }

    val specialRewardPoints: PointsPair by lazy {
        PointsPair(
            specialRewardConfigs.sumOf { it.earnedPoints.toLong() },
            specialRewardConfigs.sumOf { it.points }
        )
    }

    val specialRewardTiers: List<RewardConfig> by lazy {
        if (specialRewardConfigs.isEmpty()) {
            emptyList()
        } else {
            sliceAfterLastOpen(5, specialRewardConfigs)
        }
    }

    // Computed once when the item is created, not lazily
    val specialTimeLeft = specialEndTime?.let { (it - System.currentTimeMillis()).takeIf { time -> time > 0L } }

    val dailyPoints: PointsPair by lazy {
        PointsPair(
            dailyConfigs.sumOf { it.earnedPoints.toLong() },
            dailyConfigs.sumOf { it.points }
        )
    }

    companion object {
        fun sliceAfterLastOpen(maxSize: Int, configs: List<RewardConfig>): List<RewardConfig> {
            val cfgs = configs.ifEmpty { emptyList() }

            // Find the last index of completed or expired config
            val lastOpenIndex = cfgs.indexOfLast { it.isCompleted || it.isExpired() }

            // The last closed tier stays visible as the first entry, and with none closed the
            // window starts at the beginning; for example, eight configs with index 3 completed
            // give indices 3 to 7.
            val startIndex = if (lastOpenIndex != -1) lastOpenIndex else 0
            // minOf keeps the end inside the list, so a shorter list returns fewer than maxSize
            // items.
            val endIndex = minOf(startIndex + maxSize, cfgs.size)

            return cfgs.slice(startIndex until endIndex)
        }
    }
}
